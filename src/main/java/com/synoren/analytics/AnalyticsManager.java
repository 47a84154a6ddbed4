/*
 * Sends app analytics to two back ends: generic category/action events go to a Google Analytics
 * tracker, while purchase, sign-up, login, share, invite and game start/end events go to
 * Crashlytics Answers. The tracker is chosen once at construction from one of two XML
 * configurations, depending on the debug flag. The Answers instance is supplied by the caller, so
 * both must exist before any send method is called.
 */
package com.synoren.analytics;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.InviteEvent;
import com.crashlytics.android.answers.LevelEndEvent;
import com.crashlytics.android.answers.LevelStartEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.synoren.app.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsManager {

    Answers answers;

    private final Tracker tracker;

    private static AnalyticsManager manager;

    /**
     * isDebug selects the debug tracker configuration instead of the normal one; answers is stored
     * as given, and every Answers-based send method dereferences it.
     */
    public AnalyticsManager(Context context, boolean isDebug, Answers answers) {
        this.answers = answers;
        GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
        if (isDebug) {
            tracker = ga.newTracker(R.xml.google_analytics_mobile_debug);
        } else {
            tracker = ga.newTracker(R.xml.google_analytics_mobile);
        }
    }

    /**
     * Category and action are always set; label and value are optional and left off the hit when
     * null, e.g. sendAnalyticsEvent("Menu", "Open", null, 3L) sends a hit with value 3 and no
     * label.
     */
    public void sendAnalyticsEvent(String category, String action, String label, Long value) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);

        if (label != null) {
            builder.setLabel(label);
        }
        if (value != null) {
            builder.setValue(value);
        }

        tracker.send(builder.build());
    }

    /**
     * Reuses the generic event with a fixed category and action, puts the message id in the label
     * and sends no value.
     */
    public void sendSystemMessageReceivedEvent(String messageId) {
        sendAnalyticsEvent("System Message", "Displayed", messageId, null);
    }

    public void sendPurchase(String sku) {
        answers.logPurchase(new PurchaseEvent().putItemId(sku));
    }

    public void sendRegister() {
        answers.logSignUp(new SignUpEvent());
    }

    public void sendLogin() {
        answers.logLogin(new LoginEvent());
    }

    public void sendShare() {
        answers.logShare(new ShareEvent());
    }

    /**
     * The game id goes in as the Answers level name; sendGameEnd fills the same field.
     */
    public void sendGameStart(String gameId) {
        answers.logLevelStart(new LevelStartEvent().putLevelName(gameId));
    }

    public void sendGameEnd(String gameId) {
        answers.logLevelEnd(new LevelEndEvent().putLevelName(gameId));
    }

    public void sendInvite() {
        answers.logInvite(new InviteEvent());
    }
}
