package com.synoren.util;

public class Preconditions {

    private Preconditions() {
    }

    /**
     * @throws IllegalArgumentException with the message when the expression is false.
     */
    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
