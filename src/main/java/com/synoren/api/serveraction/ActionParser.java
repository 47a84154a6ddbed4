package com.synoren.api.serveraction;

import android.net.Uri;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

public class ActionParser {

    public Request getRequestForActionString(Gson gson, String baseUrl, String accessToken, String actionString) {
        Request request = null;
        Uri actionUri = Uri.parse(actionString);
        if (actionUri != null) {
            final String method = actionUri.getQueryParameter("method");
            final String action = actionUri.getQueryParameter("action");
            final String tag = actionUri.getQueryParameter("tag");

            if (method == null || action == null) {
                return request;
            }
            HttpUrl baseRequestUrl = HttpUrl.parse(baseUrl);
            // Only the scheme, host, port and encoded path are copied from the base, so any query
            // or fragment on the base URL is dropped.
            HttpUrl requestUrl = new HttpUrl.Builder()
                    .host(baseRequestUrl.host())
                    .encodedPath(baseRequestUrl.encodedPath())
                    .addEncodedPathSegment(action)
                    .scheme(baseRequestUrl.scheme())
                    .port(baseRequestUrl.port())
                    .build();

            Map<String, Object> actionPayload = new HashMap<>();
            actionPayload.put("tag", tag);

            // OkHttp's method check is case-sensitive, so the verb is upper-cased first; GET and
            // HEAD take no body, and any other verb gets the JSON tag payload.
            if (HttpMethod.permitsRequestBody(method.toUpperCase())) {
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(actionPayload));
                request = new Request.Builder()
                        .method(method.toUpperCase(), body)
                        .addHeader("Cookie", accessToken)
                        .url(requestUrl)
                        .build();
            } else {
                request = new Request.Builder()
                        .method(method.toUpperCase(), null)
                        .addHeader("Cookie", accessToken)
                        .url(requestUrl)
                        .build();
            }
        }
        return request;
    }
}
