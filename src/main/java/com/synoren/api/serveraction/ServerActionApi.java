/*
 * Sends one server action synchronously and decodes its JSON reply, with an Rx wrapper for
 * background use. doAction builds the request through ActionParser, executes it on the shared
 * OkHttpClient, reads the whole body as a string and parses it as MaybeUser<ServerActionResponse>.
 * doActionAsync defers that call until subscription, runs it on the io scheduler and delivers the
 * result on the Android main thread.
 */
package com.synoren.api.serveraction;

import com.synoren.util.MaybeUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ServerActionApi {

    ActionParser parser;
    OkHttpClient client;
    String baseUrl;
    Gson gson;

    public ServerActionApi(OkHttpClient client, Gson gson, String baseUrl) {
        this.client = client;
        this.baseUrl = baseUrl;
        this.gson = gson;
        this.parser = new ActionParser();
    }

    public MaybeUser<ServerActionResponse> doAction(String actionString, String accessToken) {
        try {
            Request actionRequest = parser.getRequestForActionString(gson, baseUrl, accessToken, actionString);
            if (actionRequest == null) {
                // A null request means method or action was missing from the action string.
                throw new IllegalArgumentException("No action found in action string: " + actionString);
            }
            Response actionResponse = client.newCall(actionRequest).execute();
            String responseBody = actionResponse.body().string();
            // The anonymous TypeToken subclass keeps both generic parameters, which a plain class
            // literal would lose to erasure.
            MaybeUser<ServerActionResponse> serverActionResponse = gson.fromJson(responseBody, new TypeToken<MaybeUser<ServerActionResponse>>(){}.getType());
            return serverActionResponse;
        } catch (IOException ex) {
            // I/O failures are rethrown unchecked, so the Observable in doActionAsync reports them
            // through onError.
            throw new RuntimeException(ex);
        }
    }

    public Observable<MaybeUser<ServerActionResponse>> doActionAsync(String actionString, String accessToken){
        // defer postpones doAction until subscription on the io thread; Observable.just alone
        // would run the network call on the calling thread.
        return Observable.defer(() -> Observable.just(doAction(actionString, accessToken)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
    }

}
