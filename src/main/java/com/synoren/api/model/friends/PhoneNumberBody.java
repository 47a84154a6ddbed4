/*
 * LoginBody that Gson sends as a single phone_number field holding the given number.
 */
package com.synoren.api.model.friends;

import com.synoren.api.model.login.LoginBody;

public class PhoneNumberBody implements LoginBody {

    private String phone_number;

    public PhoneNumberBody(String phoneNumber) {
        this.phone_number = phoneNumber;
    }
}
