// Plain stand-in for Google's InstanceID listener service (play-services-iid), which can't be had
// here: a Service whose onTokenRefresh subclasses override. The stand-in token changes only by
// InstanceID.deleteInstanceID, and nothing calls onTokenRefresh by itself; it cannot be bound.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
