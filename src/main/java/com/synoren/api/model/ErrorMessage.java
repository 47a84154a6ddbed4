package com.synoren.api.model;

/**
 * Error body of a failed API call: {"error": ..., "errorMessage": ...}.
 */
public class ErrorMessage {

    private String error;
    private String errorMessage;

    public String getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
