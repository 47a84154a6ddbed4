/*
 * Checks when PushManager asks PushRegisterService to register again, and when PushHelper's
 * endpoint check against SNS reports a change. The SNS client is pointed at the endpoint in the
 * PushHelper.SNS_PROPERTY system property; changed returns the flag from checkEndpointAttributes
 * and asserts that the ARN passes through unchanged.
 */
package com.synoren.push;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.Pair;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.SetEndpointAttributesRequest;
import com.synoren.StandInRunner;
import com.synoren.util.AWSCredentials;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandInRunner.class)
public class PushRulesTest {

    @Test
    public void onlyAChangedTokenOrADisabledEndpointIsRegisteredAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushManager.setup(activity);
        // With no token stored, setup requests a full registration.
        assertTrue(startedService().getBooleanExtra(PushRegisterService.PUSH_REGISTER, false));
        PushHelper.storeRegistrationId(activity, "t1", "arn");
        // Once a token and ARN are stored, setup passes the stored token and a false registration
        // flag.
        PushManager.setup(activity);
        Intent again = startedService();
        assertEquals("t1 false", again.getStringExtra(PushRegisterService.TOKEN) + " " + again.getBooleanExtra(PushRegisterService.PUSH_REGISTER, false));

        AmazonSNSClient sns = new AmazonSNSClient(AWSCredentials.getBasicAwsCredentials());
        sns.setEndpoint(System.getProperty(PushHelper.SNS_PROPERTY));
        // Creating the endpoint for t1 gives the ARN the checks below use.
        String arn = PushHelper.registerIDwithAWS(sns, PushManager.SNS_ENDPOINT_ARN, "t1").toBlocking().first();
        assertFalse(changed(activity, arn, "t1", sns));
        // A change is reported when the given token differs from the endpoint's, or, as next, when
        // the endpoint is disabled even with the same token.
        assertTrue(changed(activity, arn, "t2", sns));
        sns.setEndpointAttributes(new SetEndpointAttributesRequest().withEndpointArn(arn).addAttributesEntry("Enabled", "false"));
        assertTrue(changed(activity, arn, "t1", sns));
        // updateAWS keeps the same ARN, after which t1 on that endpoint no longer counts as
        // changed.
        assertEquals(arn, PushHelper.updateAWS(sns, arn, "t1").toBlocking().first());
        assertFalse(changed(activity, arn, "t1", sns));

        // An unknown ARN makes the check end in an error, and the ARN stored earlier is removed
        // from the preferences.
        assertTrue(PushHelper.checkEndpointAttributes(activity, arn + "-gone", "t1", sns).materialize().toBlocking().first().isOnError());
        assertNull(PushHelper.getPushPreferences(activity).getString(PushHelper.PROPERTY_AWS_ARN, null));
    }

    private static boolean changed(Activity activity, String arn, String token, AmazonSNSClient sns) {
        Pair<Boolean, String> checked = PushHelper.checkEndpointAttributes(activity, arn, token, sns).toBlocking().first();
        assertEquals(arn, checked.second);
        return checked.first;
    }

    private static Intent startedService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }
}
