/*
 * Unchecked exception holding only a message, with no fields or behavior beyond RuntimeException.
 */
package com.synoren.api;

public class ModelValidationException extends RuntimeException {
    public ModelValidationException(String message) {
        super(message);
    }
}
