package com.synoren.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands each to PushIntentService, holding a wake lock until the service
 * calls completeWakefulIntent.
 */
public class PushBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(),
                PushIntentService.class.getName())));
        setResultCode(android.app.Activity.RESULT_OK);
    }
}
