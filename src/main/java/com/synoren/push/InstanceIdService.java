package com.synoren.push;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class InstanceIdService extends InstanceIDListenerService {


    @Override
    public void onTokenRefresh() {
        // gets called when a new gcm registration id is generated, it is a cue to get an aws endpoint
        final Intent intent = new Intent(this, PushRegisterService.class)
                .putExtra(PushRegisterService.PUSH_REGISTER, true);
        // The registration work runs on PushRegisterService's worker thread, not in this callback.
        startService(intent);
    }
}
