// Part of the plain stand-in for Digits, which can't be had here: the sign-in callback the app
// implements.
package com.digits.sdk.android;

public interface AuthCallback {

    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException exception);
}
