package com.synoren.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Does nothing itself: it runs while an avatar uploads, so the app counts as busy and the system
 * keeps its process alive until the upload ends.
 */
public class EmptyUploadAvatarService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
