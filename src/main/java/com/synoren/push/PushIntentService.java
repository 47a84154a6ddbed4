/*
 * Turns incoming GCM messages, handed over by PushBroadcastReceiver, into a system notification. A
 * message is shown only if its extras are non-empty, its type is a regular GCM message, and the
 * application reports no resumed activity. The notification text comes from the "message" extra
 * and the sound from the "sound" extra. Tapping it opens MainActivity with the full payload. The
 * wake lock is released for every non-null intent, whether or not a notification was posted.
 */
package com.synoren.push;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.synoren.app.EvilApp;
import com.synoren.app.MainActivity;
import com.synoren.app.R;

import timber.log.Timber;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code PushBroadcastReceiver} holds a wake lock for this service while the
 * service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class PushIntentService extends IntentService {
    /**
     * Every notification uses this one ID, so a new push replaces the previous notification
     * instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;

    private NotificationManager mNotificationManager;

    public PushIntentService() {
        super("PushIntentService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // isValidIntent keeps only regular GCM messages and drops the other message types the
            // receiver may deliver.
            if (!extras.isEmpty() && PushManager.isValidIntent(this, intent)) {
                Timber.d("Received: %s", extras.toString());

                final EvilApp application = (EvilApp) getApplication();
                // Only notify when the app isn't in the foreground
                if (!application.isActivityResumed()) {
                    sendNotification(extras);
                }
            }
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            PushBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    // Put the message into a notification and post it.
    private void sendNotification(Bundle gcmBundle) {
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // The whole GCM bundle is copied into the MainActivity intent, so the activity can read
        // the push payload after a tap.
        Intent newIntent = new Intent(this, MainActivity.class);

        newIntent.putExtras(gcmBundle);
        // With request code 0 and FLAG_UPDATE_CURRENT, the one PendingIntent is reused and its
        // extras are replaced by the latest message's bundle.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                R.drawable.notification_icon);



        // The "message" extra is both the collapsed text and the expanded BigTextStyle text;
        // auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.notification_icon_small)
                        .setLargeIcon(bm)
                        .setContentTitle("Evil Apples")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(gcmBundle.getString("message")))
                        .setContentText(gcmBundle.getString("message"))
                        .setAutoCancel(true);

        // A null URI from getUriForSoundString leaves the notification with no custom sound.
        mBuilder.setSound(getUriForSoundString(gcmBundle.getString("sound")));

        mBuilder.setContentIntent(contentIntent);

        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Maps the payload's sound name to a raw resource URI. null gives null, "chat_incoming.mp3"
     * gives chat_incoming, and any other name, "notice.mp3" included, falls back to notice.
     */
    private Uri getUriForSoundString(String sound) {
        if (sound == null) {
            return null;
        }

        if (sound.equals("notice.mp3")) {
            return Uri.parse("android.resource://"
                    + getApplicationContext().getPackageName() + "/" + R.raw.notice);
        } else if (sound.equals("chat_incoming.mp3")) {
            return Uri.parse("android.resource://"
                    + getApplicationContext().getPackageName() + "/" + R.raw.chat_incoming);
        }
        return Uri.parse("android.resource://"
                + getApplicationContext().getPackageName() + "/" + R.raw.notice);
    }

}
