// Stand-in for the Answers SDK (Crashlytics), which no registry serves: written from the app's
// call sites, it writes each event it is given to android.util.Log under the tag "Answers", the
// message being the event's toString (e.g. "PurchaseEvent{itemId=deck_1}"), so a test can read
// the events through Robolectric's ShadowLog.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logPurchase(PurchaseEvent event) {
        log(event);
    }

    public void logSignUp(SignUpEvent event) {
        log(event);
    }

    public void logLogin(LoginEvent event) {
        log(event);
    }

    public void logShare(ShareEvent event) {
        log(event);
    }

    public void logLevelStart(LevelStartEvent event) {
        log(event);
    }

    public void logLevelEnd(LevelEndEvent event) {
        log(event);
    }

    public void logInvite(InviteEvent event) {
        log(event);
    }

    private static void log(AnswersEvent event) {
        Log.i(TAG, String.valueOf(event));
    }
}
