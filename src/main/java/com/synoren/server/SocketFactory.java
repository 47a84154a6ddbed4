package com.synoren.server;

import com.synoren.app.Endpoint;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Makes the socket.io socket of one user. The user id goes in the handshake query; the session
 * cookie follows in Server.connect.
 */
public class SocketFactory {

    public Socket getSocket(Endpoint endpoint, String userId) {
        IO.Options options = new IO.Options();
        // A socket of its own, so that a new user never shares the previous user's connection.
        options.forceNew = true;
        options.query = "user_id=" + userId;
        try {
            return IO.socket(endpoint.getSocketUrl(), options);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Bad socket endpoint " + endpoint.getSocketUrl(), e);
        }
    }
}
