/*
 * Runs a loopback HTTP server and an OkHttp client built around CookieJarInterceptor, which wraps
 * a JavaNetCookieJar. The test checks three things: a cookie set by /register is stored, it is
 * replayed on later requests, and a request that brings its own Cookie header keeps that header.
 * The server's handler records the Cookie header of each request in cookiesReceived, so entry i
 * belongs to the i-th call.
 */
package com.synoren.util;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CookieJarInterceptorTest {

    private HttpServer server;
    /**
     * Filled from the server's handler thread and read in the test after each call returns; one
     * entry per request, in arrival order.
     */
    private final List<String> cookiesReceived = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Sets the session cookie on register and records the Cookie header of every request.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // getFirst yields null when the request has no Cookie header, so an empty jar shows up
            // as a null entry.
            cookiesReceived.add(exchange.getRequestHeaders().getFirst("Cookie"));
            if (exchange.getRequestURI().getPath().equals("/register")) {
                exchange.getResponseHeaders().add("Set-Cookie", "evil_cookie=s3ss10n; Path=/");
            }
            // A length of -1 sends no response body, so each call completes once the headers are
            // read.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // Port 0 lets the system pick a free port, which the test reads back from
        // server.getAddress().
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void storesTheSessionCookieAndSendsItUnlessTheRequestHasItsOwn() throws IOException {
        // Built as EvilAppModule builds it.
        CookieJarInterceptor interceptor = new CookieJarInterceptor(
                new JavaNetCookieJar(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER)));
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        // The host and the chosen port are both taken from the bound address, so the URLs hit this
        // server.
        String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();

        client.newCall(new Request.Builder().url(base + "/register").put(okhttp3.RequestBody.create(null, "{}")).build())
                .execute().close();
        // The jar starts empty, so the first request carries no cookie.
        assertNull(cookiesReceived.get(0));
        // Read back as FirstRunFragment does: scheme and host only.
        List<Cookie> stored = interceptor.getCookieJar().loadForRequest(new HttpUrl.Builder()
                .scheme("http").host(server.getAddress().getHostString()).build());
        // With ACCEPT_ORIGINAL_SERVER the cookie is kept because it came from this same host, and
        // Path=/ makes it match the host's root URL.
        assertEquals(1, stored.size());
        assertEquals("evil_cookie", stored.get(0).name());
        assertEquals("s3ss10n", stored.get(0).value());

        client.newCall(new Request.Builder().url(base + "/games").build()).execute().close();
        // Index 1 is the second request: the stored cookie is sent as name=value.
        assertEquals("evil_cookie=s3ss10n", cookiesReceived.get(1));

        client.newCall(new Request.Builder().url(base + "/games").header("Cookie", "evil_cookie=other").build())
                .execute().close();
        // The exact match shows the request's own header is sent unchanged: the stored value
        // neither replaces it nor is merged into it.
        assertEquals("evil_cookie=other", cookiesReceived.get(2));
    }
}
