// Plain stand-in for Google Cloud Messaging (play-services-gcm), which can't be had here: written
// from the app's call sites; no messages are received. getMessageType calls any intent that
// carries extras a plain message (MESSAGE_TYPE_MESSAGE), and gives null for one without extras.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public String getMessageType(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras == null || extras.isEmpty() ? null : MESSAGE_TYPE_MESSAGE;
    }
}
