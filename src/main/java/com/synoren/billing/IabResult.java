package com.synoren.billing;

/**
 * The outcome of a billing operation: a response code (0 is success; 7 means the item is already
 * owned; the helper's own codes are negative, -1005 being a purchase the user cancelled) and a
 * message that tells it to the user.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + response + ")";
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
