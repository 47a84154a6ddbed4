package com.synoren.util;

import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the session cookies of every call in a CookieJar: a request without a Cookie header of its
 * own is sent with the jar's cookies for its URL, and the cookies a response sets are saved to the
 * jar, where the session cookie can be read back.
 */
public class CookieJarInterceptor implements Interceptor {

    private final CookieJar cookieJar;

    public CookieJarInterceptor(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    public CookieJar getCookieJar() {
        return cookieJar;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Cookie") == null) {
            List<Cookie> cookies = cookieJar.loadForRequest(request.url());
            if (!cookies.isEmpty()) {
                StringBuilder header = new StringBuilder();
                for (Cookie cookie : cookies) {
                    if (header.length() > 0) {
                        header.append("; ");
                    }
                    header.append(cookie.name()).append('=').append(cookie.value());
                }
                request = request.newBuilder().header("Cookie", header.toString()).build();
            }
        }
        Response response = chain.proceed(request);
        List<Cookie> received = Cookie.parseAll(request.url(), response.headers());
        if (!received.isEmpty()) {
            cookieJar.saveFromResponse(request.url(), received);
        }
        return response;
    }
}
