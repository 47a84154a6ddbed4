// Part of the plain stand-in for Digits, which can't be had here: its unchecked error.
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {

    public DigitsException(String message) {
        super(message);
    }
}
