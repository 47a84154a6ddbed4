// Plain stand-in for Digits (phone-number sign-in), which can't be had here: authenticate signs in
// a LOCAL phone number, the system property "synoren.digits.phone" (default "+15555550100"),
// without any SMS. On the main looper it makes that the active session and calls success(session,
// phone); if the property is set to "", it calls failure instead. The session manager holds the
// active session until it is cleared.
package com.digits.sdk.android;

import android.os.Handler;
import android.os.Looper;

public final class Digits {

    private static final SessionManager SESSION_MANAGER = new SessionManager();

    private Digits() {
    }

    public static SessionManager getSessionManager() {
        return SESSION_MANAGER;
    }

    public static void authenticate(AuthCallback callback) {
        signIn(callback);
    }

    public static void authenticate(DigitsAuthConfig config) {
        signIn(config.authCallback);
    }

    private static void signIn(final AuthCallback callback) {
        final String phoneNumber = System.getProperty("synoren.digits.phone", "+15555550100");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (phoneNumber.isEmpty()) {
                if (callback != null) {
                    callback.failure(new DigitsException("No local phone number (synoren.digits.phone is empty)"));
                }
                return;
            }
            DigitsSession session = new DigitsSession(phoneNumber);
            SESSION_MANAGER.setActiveSession(session);
            if (callback != null) {
                callback.success(session, phoneNumber);
            }
        });
    }

    /** Holds the signed-in session until it is cleared. */
    public static final class SessionManager {

        private volatile DigitsSession activeSession;

        private SessionManager() {
        }

        public DigitsSession getActiveSession() {
            return activeSession;
        }

        void setActiveSession(DigitsSession session) {
            activeSession = session;
        }

        public void clearActiveSession() {
            activeSession = null;
        }
    }
}
