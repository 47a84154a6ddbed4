// Part of the plain stand-in for Digits, which can't be had here: a signed-in phone number.
package com.digits.sdk.android;

public class DigitsSession {

    private final String phoneNumber;

    public DigitsSession(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
