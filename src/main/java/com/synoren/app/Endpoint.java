package com.synoren.app;

import android.net.Uri;

/**
 * Where the game server is. The REST base URL comes from the system property synoren.endpoint
 * (default http://localhost:8080/, this machine); the socket.io server is at synoren.socket, by
 * default the same scheme and host on the next port (http://localhost:8081/).
 */
public class Endpoint {

    public static final String ENDPOINT_PROPERTY = "synoren.endpoint";
    public static final String SOCKET_PROPERTY = "synoren.socket";

    private final Uri http;
    private final String socketUrl;

    public Endpoint() {
        String url = System.getProperty(ENDPOINT_PROPERTY, "http://localhost:8080/");
        // Retrofit needs a base URL that ends in '/'.
        http = Uri.parse(url.endsWith("/") ? url : url + "/");
        socketUrl = System.getProperty(SOCKET_PROPERTY,
                http.getScheme() + "://" + http.getHost() + ":" + (port(http) + 1) + "/");
    }

    private static int port(Uri uri) {
        return uri.getPort() != -1 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
    }

    public String getHttpEndpointUrl() {
        return http.toString();
    }

    public String getProtocol() {
        return http.getScheme();
    }

    /**
     * The bare host name, without scheme or port.
     */
    public String getRawEndpoint() {
        return http.getHost();
    }

    public String getSocketUrl() {
        return socketUrl;
    }
}
