/*
 * Holds one message string, read from a User's ea_forced_update JSON field.
 */
package com.synoren.api.model;

public class ForcedUpdateMessage {
    public String message;
}
