// Part of the plain stand-in for the Facebook SDK, which can't be had here: a token and the user
// id it belongs to. The current token is set by the stand-in LoginManager's sign-in and cleared
// by its logOut; it is kept in memory only.
package com.facebook;

public class AccessToken {

    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
