// Part of the plain stand-in for the Facebook SDK, which can't be had here: the error of a Graph
// response, with a type (the app checks for "LOGIN_RECOVERABLE") and a message.
package com.facebook;

public class FacebookRequestError {

    private final String errorType;
    private final String errorMessage;

    public FacebookRequestError(String errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public String getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return "FacebookRequestError{" + errorType + ": " + errorMessage + "}";
    }
}
