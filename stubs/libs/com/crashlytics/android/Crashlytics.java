// Stand-in for the Crashlytics SDK, which no registry serves: written from the app's call sites,
// it writes what it is given to android.util.Log under the tag "Crashlytics" (a test can read it
// through Robolectric's ShadowLog) instead of sending reports.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException: " + throwable, throwable);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "setUserIdentifier: " + identifier);
    }

    public static void setUserName(String name) {
        Log.i(TAG, "setUserName: " + name);
    }
}
