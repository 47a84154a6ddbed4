/*
 * Unchecked exception that only carries a message string and adds nothing else.
 */
package com.synoren.api;

public class ForceUpdateException extends RuntimeException {
    public ForceUpdateException(String message) {
        super(message);
    }
}
