// Part of the plain stand-in for the Facebook SDK, which can't be had here: signing in signs in a
// LOCAL identity, with no dialog and no activity. logInWithReadPermissions (and resolveError, which
// signs in again) posts to the main looper: it makes an AccessToken with the user id of the system
// property "synoren.facebook.userId" (default "fb-local-user") and the token of
// "synoren.facebook.token" (default "fb-local-token"), makes it the current access token and
// reports onSuccess to the callback last registered through registerCallback. If the user id is
// set to "", the sign-in fails instead: onError, and no token. logOut clears the current token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private volatile FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        signIn();
    }

    public void resolveError(Activity activity, GraphResponse response) {
        signIn();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void signIn() {
        final FacebookCallback<LoginResult> callback = this.callback;
        final String userId = System.getProperty("synoren.facebook.userId", "fb-local-user");
        final String token = System.getProperty("synoren.facebook.token", "fb-local-token");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userId.isEmpty()) {
                if (callback != null) {
                    callback.onError(new FacebookException("No local Facebook user (synoren.facebook.userId is empty)"));
                }
                return;
            }
            AccessToken accessToken = new AccessToken(token, userId);
            AccessToken.setCurrentAccessToken(accessToken);
            if (callback != null) {
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }
}
