// Part of the plain stand-in for the Facebook SDK, which can't be had here: its unchecked error.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
