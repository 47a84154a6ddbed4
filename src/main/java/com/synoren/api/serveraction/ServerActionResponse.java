/*
 * Holds the title and message of a server action reply.
 */
package com.synoren.api.serveraction;

public class ServerActionResponse {
    public String title;
    public String message;
}
