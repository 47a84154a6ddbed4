/*
 * Background worker that gets a GCM token, makes sure an SNS endpoint matches it, reports that
 * endpoint to the server, and only then stores the token and ARN. Server is injected in onCreate
 * before any intent is handled. The token is fetched fresh when PUSH_REGISTER is true, else taken
 * from the TOKEN extra.
 */
package com.synoren.push;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.synoren.app.EvilApp;
import com.synoren.server.Server;
import com.synoren.util.rx.RxUtils;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PushRegisterService extends IntentService {
    public static final String PUSH_REGISTER = "PUSH_REGISTER";
    public static final String TOKEN = "TOKEN";

    @Inject
    Server server;

    public PushRegisterService() {
        super("PushRegisterService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final EvilApp evilApp = (EvilApp) getApplication();
        evilApp.getEvilAppComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Crashlytics.logException(new NullPointerException("PushRegisterService received a null intent"));
            return;
        }

        String registrationToken;
        // A true PUSH_REGISTER fetches a new token from InstanceID; otherwise the TOKEN extra
        // given by PushManager.setup is used.
        if (intent.getBooleanExtra(PUSH_REGISTER, false)) {
            registrationToken = PushManager.registerPushProvider(PushRegisterService.this);
        } else {
            registrationToken = intent.getStringExtra(TOKEN);
        }

        // A null or empty token, as when getToken failed, skips the whole chain, so nothing is
        // stored.
        if(!TextUtils.isEmpty(registrationToken)) {
            // Subscribed on the IntentService worker thread. Only on success are the token and the
            // server-confirmed ARN stored together, so a failed run keeps the earlier pair.
            // Retries follow RxUtils.retryFunc.
            PushHelper.verifyAWS(PushRegisterService.this, registrationToken)
                    // Send the registration token to our server
                    .flatMap(endpoint -> PushHelper.sendEndpointToServer(server, endpoint))
                    .retryWhen(RxUtils.retryFunc(2L, TimeUnit.SECONDS, 10), Schedulers.immediate())
                    .subscribe(parameter -> {
                        // Mark this as the best registration token we have for aws.
                        PushHelper.storeRegistrationId(getApplicationContext(), registrationToken, parameter);
                    }, it -> {
                        Timber.e(it,"Really failed to setup push notifications.");
                    });
        }
    }
}
