/*
 * Keeps the server connection and loaded sounds tied to whether any of the app's activities is
 * visible. Start and stop callbacks keep a shared count: the first start connects and reloads
 * audio, and the last stop disconnects and unloads it. Resume and pause separately track whether
 * an activity is in the foreground.
 */
package com.synoren.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.synoren.audio.AudioManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.server.SocketFactory;

import io.socket.client.Socket;

import timber.log.Timber;

public class ActivityCallback implements Application.ActivityLifecycleCallbacks {

    Server server;
    UserManager userManager;
    Endpoint endpoint;

    // Number of started activities; 0 means the app is in the background.
    private int activityStartedCount;

    /**
     * Set true by any activity's resume and false by any pause, so it reflects whichever of those
     * two calls came last.
     */
    private boolean activityResumed;

    public boolean isActivityResumed() {
        return activityResumed;
    }

    public ActivityCallback(Server server, UserManager userManager, Endpoint endpoint) {
        this.server = server;
        this.userManager = userManager;
        this.endpoint = endpoint;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Timber.i("Activity.onCreate(): %s", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Timber.i("Activity.onStart(): %s", activity);

        this.activityStartedCount++;

        // Only the 0-to-1 step counts as coming to the foreground. For example, A starts (1) and
        // connects; B then starts (2) and does nothing.
        if (this.activityStartedCount == 1) {
            // With no existing user there is no id or token, so the app opens no connection and
            // only the audio setup runs.
            if (userManager.exists()) {
                Socket socket = new SocketFactory().getSocket(endpoint, userManager.getCurrentUser().getUserId());
                server.connect(socket, userManager.getCurrentUser().getUserId(), userManager.getAccessToken(), userManager);
            }
            // Makes the hardware volume keys adjust the music stream while this activity is shown.
            activity.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
            // The sounds released when the app went to the background are loaded again.
            AudioManager.get().init();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Timber.i("Activity.onResume(): %s", activity);
        this.activityResumed = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Timber.i("Activity.onPause(): %s", activity);
        this.activityResumed = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Timber.i("Activity.onStop(): %s", activity);
        this.activityStartedCount--;

        // Disconnects only when the last started activity stops. For example, with A and B started
        // (2), B stops (1) and nothing happens; A stops (0) and the app disconnects.
        if (this.activityStartedCount == 0) {
            server.disconnect();
            AudioManager.get().unload();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Timber.i("Activity.onSaveInstanceState(): %s", activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Timber.i("Activity.onActivityDestroyed(): %s", activity);
    }
}
