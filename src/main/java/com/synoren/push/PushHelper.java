/*
 * Registers a device's GCM token as an AWS SNS platform endpoint and reports that endpoint to the
 * app server. The token, endpoint ARN and app versionCode are kept in a private SharedPreferences
 * file. verifyAWS chains three steps: getARN (the stored ARN, or a new endpoint from
 * createPlatformEndpoint), then checkEndpointAttributes (flags a token or Enabled mismatch), then
 * updateAWS only when flagged. PushRegisterService then chains sendEndpointToServer and finally
 * storeRegistrationId. Each SNS Observable makes its request synchronously inside subscribe, on
 * the subscribing thread.
 */
package com.synoren.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNS;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.GetEndpointAttributesRequest;
import com.amazonaws.services.sns.model.GetEndpointAttributesResult;
import com.amazonaws.services.sns.model.SetEndpointAttributesRequest;
import com.synoren.server.Server;
import com.synoren.server.ServerRequest;
import com.synoren.util.AWSCredentials;
import com.synoren.util.SettingsManager;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

import timber.log.Timber;

public class PushHelper {

    /**
     * These keys are written together by storeRegistrationId, so the token, its endpoint ARN and
     * the version it was saved under stay in step.
     */
    private static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_AWS_ARN = "aws_arn";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * The setting (system property) that says where SNS is; by default this machine.
     */
    public static final String SNS_PROPERTY = "synoren.sns";

    /**
     * Reads this package's own versionCode. A missing package is rethrown as an unchecked
     * RuntimeException rather than returned.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns "" both when nothing is stored and when the token was stored under another
     * versionCode, e.g. saved on 12 and now running 13; PushManager.setup treats "" as a cue to
     * request a fresh token.
     */
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getPushPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Timber.i("Registration not found.");
            return "";
        }
        // A stored registration ID is only used for the app version it was saved with.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Timber.i("App version changed.");
            return "";
        }
        return registrationId;
    }

    public static SharedPreferences getPushPreferences(Context c) {
        final SharedPreferences prefs = c.getSharedPreferences(PushManager.SYNOREN_PUSH_SHAREDPREF, Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void storeRegistrationId(Context c, String regId, String arn) {
        final SharedPreferences prefs = getPushPreferences(c);
        int appVersion = getAppVersion(c);
        Timber.i("Saving regId on app version %s", appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putString(PROPERTY_AWS_ARN, arn);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    /**
     * Reuses the stored endpoint ARN or creates one, then reads its attributes. It rewrites them
     * only when the token differs or the endpoint is disabled. Emits the endpoint ARN. The client
     * uses us-west-2, the region in SNS_ENDPOINT_ARN, at the address in SNS_PROPERTY.
     */
    public static Observable<String> verifyAWS(final Context context, final String registrationID) {
        // A new client is built on every call from the credentials AWSCredentials returns; region
        // and endpoint are set before any request is made.
        final AmazonSNSClient snsClient = new AmazonSNSClient(AWSCredentials.getBasicAwsCredentials());
        snsClient.setRegion(Region.getRegion(Regions.US_WEST_2));
        snsClient.setEndpoint(System.getProperty(SNS_PROPERTY, "http://localhost:8090/"));
        // getARN reads the stored ARN now, when the chain is built, not at subscription, so a
        // resubscription reuses whatever ARN it found here.
        return getARN(context, registrationID, snsClient)
                .flatMap(it -> checkEndpointAttributes(context, it, registrationID, snsClient))
                .flatMap(endpointNARN -> {
                    if (endpointNARN.first) {
                        // Token changed or endpoint disabled: update the endpoint attributes
                        return updateAWS(snsClient, endpointNARN.second, registrationID);
                    } else {
                        return Observable.just(endpointNARN.second);
                    }
                });
    }

    /**
     * An empty stored ARN means no endpoint exists yet, so one is created under
     * PushManager.SNS_ENDPOINT_ARN; otherwise the stored ARN is emitted as is.
     */
    private static Observable<String> getARN(Context context, String registrationId, AmazonSNSClient snsClient) {
        final SharedPreferences prefs = getPushPreferences(context);
        String arn = prefs.getString(PROPERTY_AWS_ARN, "");
        return (TextUtils.isEmpty(arn)) ? registerIDwithAWS(snsClient, PushManager.SNS_ENDPOINT_ARN, registrationId) : Observable.just(arn);
    }

    /**
     * On success it emits the new endpoint ARN and completes; if no ARN came back it reports
     * onError.
     */
    public static Observable<String> registerIDwithAWS(final AmazonSNSClient snsClient, final String snsEndpoint, final String registrationId) {
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                CreatePlatformEndpointResult result  = null;
                CreatePlatformEndpointRequest endpointRequest = new CreatePlatformEndpointRequest();
                endpointRequest.setPlatformApplicationArn(snsEndpoint);
                endpointRequest.setToken(registrationId);
                Timber.d("CreatePlatformEndpointRequest: %s", endpointRequest.toString());
                try {
                    result = snsClient.createPlatformEndpoint(endpointRequest);
                    Timber.d("CreatePlatformEndpointResult: %s", result.toString());
                    subscriber.onNext(result.getEndpointArn());
                    subscriber.onCompleted();
                } catch (Exception x) {
                    // result is non-null only if createPlatformEndpoint returned, so this branch
                    // covers an exception thrown after the call succeeded.
                    if (result != null && !TextUtils.isEmpty(result.getEndpointArn())) {
                        subscriber.onNext(result.getEndpointArn());
                    } else {
                        Timber.e(x, "Error while sending registration to Amazon");
                        subscriber.onError(x);
                    }
                }
            }
        });
    }

    /**
     * Forces Enabled to "true" and Token to the current registration id on the given endpoint,
     * then emits that same ARN; an SNS exception goes to onError and nothing is emitted.
     */
    public static Observable<String> updateAWS(final AmazonSNSClient snsClient, final String snsEndpoint, final String registrationId) {
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                SetEndpointAttributesRequest attrRequest = new SetEndpointAttributesRequest();
                attrRequest.setEndpointArn(snsEndpoint);
                attrRequest.addAttributesEntry("Enabled", "true");
                attrRequest.addAttributesEntry("Token", registrationId);
                try {
                    snsClient.setEndpointAttributes(attrRequest);
                } catch (Exception e){
                    subscriber.onError(e);
                    return;
                }

                subscriber.onNext(snsEndpoint);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Emits (needsUpdate, arn), where needsUpdate is true when the endpoint's Token differs from
     * regID or Enabled is "false". Example: the endpoint holds Token "a" and the device now has
     * "b", giving (true, arn), so verifyAWS runs updateAWS.
     */
    static Observable<Pair<Boolean, String>> checkEndpointAttributes(final Context context, final String arn, final String regID, final AmazonSNS snsClient) {
        return Observable.create(new Observable.OnSubscribe<Pair<Boolean, String>>() {
            @Override
            public void call(Subscriber<? super Pair<Boolean, String>> subscriber) {
                try {
                    GetEndpointAttributesRequest gea = new GetEndpointAttributesRequest();
                    gea.setEndpointArn(arn);
                    GetEndpointAttributesResult x = snsClient.getEndpointAttributes(gea);
                    if (x == null)
                        throw new AmazonClientException("Endpoint null");
                    if (x.getAttributes() == null) {
                        throw new AmazonClientException("Endpoint Attributes null");
                    }
                    String regId = x.getAttributes().get("Token");

                    // If id has changed or is no longer enabled:
                    if (!regId.equals(regID) || x.getAttributes().get("Enabled").equals("false")) {
                        subscriber.onNext(new Pair<Boolean, String>(true, arn));
                    } else {
                        Pair<Boolean, String> pair =  Pair.create(false, arn);
                        subscriber.onNext(pair);
                    }
                } catch (AmazonClientException e) {
                    // Remove stored endpoint with arn
                    PushHelper.getPushPreferences(context).edit().remove(PROPERTY_AWS_ARN).commit();
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Sends the endpoint ARN with the five notification toggles from SettingsManager in the
     * push-details request. The ARN is emitted only from the response listener, after the server
     * replies; a throw while building or sending the request becomes onError.
     */
    public static Observable<String> sendEndpointToServer(final Server s, final String endpointArn) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                try {
                    final SettingsManager sm = SettingsManager.get();
                    s.putPushDetails()
                            .param("endpoint", endpointArn)
                            .param("pushTurnReminders", sm.getTurnsEnabled())
                            .param("pushInvitations", sm.getInvitationsEnabled())
                            .param("pushChats", sm.getChatNotifyEnabled())
                            .param("pushDailyCakes", sm.getCakeNotifyEnabled())
                            .param("pushGames", sm.getGameNotifyEnabled())
                            .onResponse(new ServerRequest.OnServerResponseListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Timber.d("Endpoint Details Pushed");
                                    subscriber.onNext(endpointArn);
                                    subscriber.onCompleted();
                                }
                            })
                            .transact();
                } catch (Throwable t) {
                    subscriber.onError(t);
                    subscriber.onCompleted();
                }
            }
        });
    }
}
