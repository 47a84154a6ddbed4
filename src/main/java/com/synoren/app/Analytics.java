/*
 * Defines an analytics interface and a Google Analytics implementation that sends every hit and
 * screen name to two trackers built from XML resource configs. init must run first, because each
 * other method checks that the context and both trackers are set and throws IllegalStateException
 * if they are not.
 */
package com.synoren.app;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public interface Analytics {
    void init(Context context);
    void send(Map<String, String> params);
    void sendError(Throwable throwable, String extraDescription);
    void setScreenName(String screenName);

    class GoogleAnalytics implements Analytics {

        private Context context;

        private Tracker trackerAndroid;

        private Tracker trackerMobile;

        @Override
        public void init(Context context) {
            this.context = context;

            com.google.android.gms.analytics.GoogleAnalytics ga = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context);

            trackerAndroid = ga.newTracker(R.xml.google_analytics_android);
            trackerMobile = ga.newTracker(R.xml.google_analytics_mobile);
        }

        @Override
        public void send(Map<String, String> params) {
            checkInitialized();

            trackerAndroid.send(params);
            trackerMobile.send(params);
        }

        @Override
        public void sendError(Throwable throwable, String extraDescription) {
            checkInitialized();

            // A non-null extraDescription replaces the parsed text entirely, even if it is empty;
            // only a null one makes StandardExceptionParser build a description from the current
            // thread name and the throwable.
            String description = extraDescription != null
                    ? extraDescription
                    : new StandardExceptionParser(context, null)
                    .getDescription(Thread.currentThread().getName(), throwable);

            // Exception hits go only to trackerAndroid, never to trackerMobile, and are always
            // marked non-fatal.
            trackerAndroid.send(new HitBuilders.ExceptionBuilder()
                .setDescription(description)
                .setFatal(false)
                .build());
        }

        @Override
        public void setScreenName(String screenName) {
            checkInitialized();

            trackerAndroid.setScreenName(screenName);
            trackerMobile.setScreenName(screenName);
        }

        private void checkInitialized() {
            if (context == null || trackerAndroid == null || trackerMobile == null) {
                throw new IllegalStateException("Init has not been called!");
            }
        }
    }
}
