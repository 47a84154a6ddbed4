// Plain stand-in for Google's InstanceID service (play-services-iid), which can't be had here:
// getToken hands out a registration token that stays the same for this install. It is made once
// from a random UUID and kept in the app's SharedPreferences (file
// "com.google.android.gms.iid.InstanceID", key "token"), whatever sender and scope are asked for,
// until deleteInstanceID drops it (the next getToken then makes a new one, as after a refresh).
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFERENCES = "com.google.android.gms.iid.InstanceID";
    private static final String KEY_TOKEN = "token";

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /** Declares IOException like a network call would; the stand-in does not throw it. */
    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        synchronized (InstanceID.class) {
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }

    /** Declares IOException like a network call would; the stand-in does not throw it. */
    public void deleteInstanceID() throws IOException {
        synchronized (InstanceID.class) {
            preferences.edit().remove(KEY_TOKEN).commit();
        }
    }
}
