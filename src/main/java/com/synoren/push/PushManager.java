/*
 * Entry points for GCM push setup. setup checks Play services and starts PushRegisterService,
 * asking either for a new token or for the stored one to be rechecked against SNS. isValidIntent
 * filters received GCM intents by message type. registerPushProvider fetches a token from
 * InstanceID.
 */
package com.synoren.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synoren.app.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import timber.log.Timber;

public class PushManager {
    // AWS Details
	public static final String SNS_ENDPOINT_ARN = "arn:aws:sns:us-west-2:ACCOUNT_ID:app/GCM/PLATFORM_APPLICATION_NAME";
    public static final String SYNOREN_PUSH_SHAREDPREF = "com.synoren.gcm";
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


	/**
	 * Returns true only when Play services report SUCCESS and the register service was started;
	 * otherwise it shows the resolution dialog or just logs, then returns false.
	 */
	public static boolean setup(Activity context) {
        final int isPlayServiceSupported = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (isPlayServiceSupported == ConnectionResult.SUCCESS) {
            String registrationId = PushHelper.getRegistrationId(context);
            Intent pushRegisterService = new Intent(context, PushRegisterService.class);
            // An empty id (none stored, or stored under another app version) asks the service for
            // a new token; otherwise the stored token is passed so its SNS endpoint gets
            // rechecked.
            if (TextUtils.isEmpty(registrationId)) {
                pushRegisterService.putExtra(PushRegisterService.PUSH_REGISTER, true);
            } else {
                pushRegisterService.putExtra(PushRegisterService.TOKEN, registrationId);
            }

            context.startService(pushRegisterService);
            Timber.d("GCMRegistrationId: %s", registrationId);
            return true;
		} else if (GooglePlayServicesUtil.isUserRecoverableError(isPlayServiceSupported)) {
			GooglePlayServicesUtil.getErrorDialog(isPlayServiceSupported,
					context, PLAY_SERVICES_RESOLUTION_REQUEST).show();
		} else {
			Timber.d("This device is not supported.");
		}
		return false;
	}

	/**
	 * True only for MESSAGE_TYPE_MESSAGE; other message types, or a null type, give false.
	 */
	public static boolean isValidIntent(Context context, final Intent intent) {
		final GoogleCloudMessaging gcm = GoogleCloudMessaging
				.getInstance(context);
		final String messageType = gcm.getMessageType(intent);
		return GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType);
	}

    /**
     * Makes a blocking network call for a token bound to the gcm_defaultSenderId string, so it is
     * not for the main thread. It returns null on IOException, and PushRegisterService treats null
     * as no token.
     */
    public static String registerPushProvider(Context context) {
        InstanceID instanceID = InstanceID.getInstance(context);
        String registrationToken = null;
        try {
            registrationToken = instanceID.getToken(context.getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Timber.d("Device registered, registration token=%s", registrationToken);
        } catch (IOException e) {
            Timber.e(e, "Failed to get token from GCM");
        }
        return registrationToken;
    }
}
