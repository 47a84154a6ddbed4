package com.synoren.server;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * One request to the game server: a socket.io event whose data is the params object, answered by
 * an acknowledgement. Nothing is sent until transact(). The answer reaches onResponse on the main
 * thread; an answer carrying "error" is logged and does not reach it.
 */
public class ServerRequest {

    public interface OnServerResponseListener {
        void onResponse(JSONObject json);
    }

    private final Server server;
    private final String event;
    private final JSONObject params = new JSONObject();
    private OnServerResponseListener listener;
    private Action1<Throwable> errorListener;

    ServerRequest(Server server, String event) {
        this.server = server;
        this.event = event;
    }

    public ServerRequest param(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public ServerRequest onResponse(OnServerResponseListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * For the Rx variants in Server: failures (no connection, an error answer) go here.
     */
    ServerRequest onError(Action1<Throwable> errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public void transact() {
        server.send(event, params, listener, errorListener);
    }
}
