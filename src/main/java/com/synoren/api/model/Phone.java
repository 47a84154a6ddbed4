/*
 * Phone details: number, verified flag, and a code mapped to verification_code.
 */
package com.synoren.api.model;

import com.google.gson.annotations.SerializedName;

public class Phone {
    String number;
    @SerializedName("verification_code")
    int verificationCode;
    boolean verified;
}
