/*
 * Drives the whole app under Robolectric through the JobTest helpers to check system messages and
 * promos, push registration and delivery, analytics and crash-report log lines, and server action
 * URLs. Each test signs up or signs in first, opens MainActivity with an intent, waits on visible
 * texts or screens, and clicks dialog buttons. Services are never run by the framework here:
 * runService takes the next service start the app requested from the shadow application and
 * handles it by hand. The order in which the app starts services therefore decides which
 * IntentService each runService call must find. receivePush chains a GCM-style broadcast,
 * PushIntentService and the notification manager shadow.
 */
package com.synoren.app;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.iid.InstanceID;
import com.synoren.api.model.SystemMessage;
import com.synoren.api.model.User;
import com.synoren.api.serveraction.ActionParser;
import com.synoren.api.serveraction.ServerActionApi;
import com.synoren.app.fragments.dialog.SystemMessageDialog;
import com.synoren.app.fragments.menu.MainMenuFragment;
import com.synoren.audio.AudioManager;
import com.synoren.push.InstanceIdService;
import com.synoren.push.PushHelper;
import com.synoren.push.PushIntentService;
import com.synoren.push.PushRegisterService;
import com.synoren.util.Dialogs;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.Launcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Server messages and promos, push notifications, analytics and crash reports.
 */
public class SystemJobsTest extends JobTest {

    @Test
    public void aPromoNamedByAPushIsShownAndItsServerActionApplied() throws Exception {
        // The signed-in user's cake count is the base; claiming the promo must raise it by exactly
        // 5, so 10 cake would have to show as 15 in the main menu.
        User user = signIn("Promoted");
        // Only the PROMO_ID extra is set; no push is involved, yet MainActivity must still show
        // the promo dialog for it.
        open(new Intent(evilApp(), MainActivity.class).putExtra(MainActivity.PROMO_ID, "promo1"));
        await(() -> texts().contains("Welcome!"));
        assertTrue(texts().containsAll(Arrays.asList("Here is some cake to get you started.", "Claim", "Later")));
        // The first dialog button is Claim; its server action is what adds the cake checked below.
        click(R.id.dialog_system_message_button);
        // Computed once, before waiting, so the awaited condition compares against a fixed string.
        String cake = String.valueOf(user.getCake() + 5);
        await(() -> cake.equals(((TextView) view(R.id.fragment_main_menu_cake_count)).getText().toString()));
    }

    @Test
    public void theAppRegistersForPushesAndAPushInTheBackgroundIsNotified() throws Exception {
        signUp("Pusher");
        // Signing up must have requested PushRegisterService; runService asserts that and runs it
        // on this thread.
        runService(PushRegisterService.class);
        SharedPreferences stored = PushHelper.getPushPreferences(evilApp());
        // The token InstanceID returns for null arguments is the one the register service must
        // store under registration_id.
        String token = InstanceID.getInstance(evilApp()).getToken(null, null, null);
        await(() -> token.equals(stored.getString("registration_id", null)));
        String arn = stored.getString(PushHelper.PROPERTY_AWS_ARN, null);
        // The server's user record must hold the same SNS endpoint ARN the app stored, with both
        // push switches on after sign-up.
        JSONObject push = pushOnServer();
        assertEquals(arn, push.getString("endpoint"));
        assertTrue(push.getBoolean("pushTurnReminders") && push.getBoolean("pushChats"));

        // Deleting the instance ID gives a new token; onTokenRefresh must request the register
        // service again, which runService checks.
        InstanceID.getInstance(evilApp()).deleteInstanceID();
        Robolectric.buildService(InstanceIdService.class).create().get().onTokenRefresh();
        runService(PushRegisterService.class);
        String newToken = InstanceID.getInstance(evilApp()).getToken(null, null, null);
        await(() -> newToken.equals(stored.getString("registration_id", null)));
        // The stored ARN is the same after the token refresh, so the existing endpoint is kept.
        assertEquals(arn, stored.getString(PushHelper.PROPERTY_AWS_ARN, null));

        // In the background, its state saved, the sounds released.
        ActivityController<MainActivity> first = app.pause().stop().saveInstanceState(new Bundle());
        // With the activity stopped, the push must be posted as a notification carrying the
        // message text.
        Notification notification = receivePush("Your turn!", "promo1");
        assertEquals("Your turn!", shadowOf(notification).getContentText());
        // Sending the content intent is only recorded by the shadow application, so the started
        // activity is read back from it.
        notification.contentIntent.send();
        Intent opened = shadowOf(evilApp()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Your turn!", opened.getStringExtra("message"));
        // The tap starts a second MainActivity on top of the stopped one.
        open(opened);
        await(() -> texts().contains("Welcome!"));
        // The new activity must have the sound pool loaded again, so a click plays click0.
        AudioManager.get().EnterClick();
        assertTrue(AudioManager.get().soundPool != null
                && shadowOf(AudioManager.get().soundPool).wasResourcePlayed(R.raw.click0));
        first.destroy();
    }

    @Test
    public void signUpAndSignInReachAnswersAndCrashlytics() throws Exception {
        signUp("Counted");
        List<String> logged = new ArrayList<>();
        // ShadowLog holds every Log call made so far; tag and message are joined to match the
        // expected lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged.add(item.tag + ": " + item.msg);
        }
        // containsAll ignores order and any other log lines; the user id is read from the
        // signed-up user.
        assertTrue(logged.containsAll(Arrays.asList("Answers: SignUpEvent{}", "Answers: LoginEvent{}",
                "Crashlytics: setUserIdentifier: " + evilApp().userManager.getCurrentUser().getUserId(),
                "Crashlytics: setUserName: Counted")));
    }

    @Test
    public void aMessageIsShownOnlyOnce() throws Exception {
        signIn("Once");
        Intent tapped = new Intent(evilApp(), MainActivity.class).putExtra(MainActivity.PROMO_ID, "promo1");
        open(tapped);
        await(() -> texts().contains("Welcome!"));
        // The second button, not the claim, dismisses the message; even that must count as shown.
        click(R.id.dialog_system_message_button2);
        // Fully destroyed, so the reopened activity restores no state from this one.
        app.pause().stop().destroy();
        open(tapped);
        // Waiting for the main menu and settling first means a late dialog would already be in the
        // fragment manager when it is looked up.
        await(() -> screen() instanceof MainMenuFragment);
        Launcher.settle();
        assertNull(app.get().getSupportFragmentManager().findFragmentByTag("SystemMessageDialog"));
    }

    @Test
    public void anApiActionUrlGoesToTheServerAndAnyOtherToTheBrowser() throws Exception {
        ActionParser parser = new ActionParser();
        // method=post becomes a POST to the base URL plus the action, with the cookie as Cookie
        // header and the remaining query parameter, tag, as a JSON body.
        Request post = parser.getRequestForActionString(evilApp().getGson(), "http://localhost:1/api/", "evil_cookie=c",
                "SYNOREN://api?method=post&action=claim&tag=t1");
        Buffer body = new Buffer();
        // The request body is written into an okio Buffer so it can be read back as UTF-8.
        post.body().writeTo(body);
        assertEquals("POST http://localhost:1/api/claim evil_cookie=c {\"tag\":\"t1\"}",
                post.method() + " " + post.url() + " " + post.header("Cookie") + " " + body.readUtf8());
        // A GET has no body, so it prints as null; an empty cookie string is accepted.
        Request get = parser.getRequestForActionString(evilApp().getGson(), "http://localhost:1/", "", "synoren://api?method=get&action=claim");
        assertEquals("GET http://localhost:1/claim null", get.method() + " " + get.url() + " " + get.body());
        // Without method, or without action, no request is built and null comes back.
        assertNull(parser.getRequestForActionString(evilApp().getGson(), "http://localhost:1/", "", "synoren://api?action=claim"));
        assertNull(parser.getRequestForActionString(evilApp().getGson(), "http://localhost:1/", "", "synoren://api?method=POST"));

        signIn("Acting");
        // Scheme, host and method value in mixed case still work, as they did in upper case above.
        String claim = "Synoren://API?method=POST&action=claim&tag=t2";
        // The first claim for this user goes through with the session's access token.
        assertTrue(new ServerActionApi(evilApp().getOkHttpClient(), evilApp().getGson(), evilApp().endpoint.getHttpEndpointUrl())
                .doAction(claim, evilApp().userManager.getAccessToken()).isUser());
        start();
        // Gson's fromJson reads this single-quoted JSON with unquoted keys leniently.
        SystemMessage message = evilApp().getGson().fromJson("{id:'m1', title:'Gift', buttons:[{title:'Again', url:'" + claim
                + "'}, {title:'Site', url:'https://example.org/gift'}]}", SystemMessage.class);
        Dialogs.showFragment(SystemMessageDialog.newInstance(message), app.get().getSupportFragmentManager());
        Launcher.settle();
        // The second button holds a plain https URL, so it opens an ACTION_VIEW intent instead of
        // calling the server.
        click(R.id.dialog_system_message_button2);
        Intent browse = shadowOf(evilApp()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.org/gift", browse.getAction() + " " + browse.getData());
        Dialogs.showFragment(SystemMessageDialog.newInstance(message), app.get().getSupportFragmentManager());
        Launcher.settle();
        // The first button repeats the claim made above; the server refuses and its error text is
        // shown.
        click(R.id.dialog_system_message_button);
        await(() -> texts().contains("You have claimed this gift already."));
    }

    @Test
    public void aPushIsNotNotifiedWhileTheAppIsInFront() throws Exception {
        signIn("InFront");
        start();
        // The activity is started and in front, so PushIntentService posts nothing and
        // getNotification returns null.
        assertNull(receivePush("Your turn!", null));
    }

    private void signUp(String name) throws Exception {
        start();
        ((EditText) view(R.id.fragment_firstrun_username_edittext)).setText(name);
        // The main menu appears only once the new user is registered.
        click(R.id.fragment_firstrun_start_playing_button);
        await(() -> screen() instanceof MainMenuFragment);
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start and resume; app is replaced, so later
        // helpers act on this new activity.
        app = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Launcher.settle();
    }

    private static void runService(Class<? extends IntentService> type) {
        // getNextStartedService removes and returns the oldest unread start request; the assert
        // fails if another service was requested first.
        Intent intent = shadowOf(evilApp()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // handleIntent calls onHandleIntent on this thread, so the service's work is done when it
        // returns.
        Robolectric.buildIntentService(type, intent).create().handleIntent();
    }

    /**
     * GCM delivers a push, naming a promo or none; the notification posted for it, or null.
     */
    private static Notification receivePush(String message, String promoId) {
        // The ordered broadcast uses the GCM RECEIVE action with this package as category; a null
        // promoId only leaves that extra null.
        evilApp().sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(evilApp().getPackageName()).putExtra("message", message)
                .putExtra(MainActivity.PROMO_ID, promoId), null);
        Launcher.settle();
        // The push receiver must have requested PushIntentService, which is then run by hand.
        runService(PushIntentService.class);
        // Null when the service posted nothing under NOTIFICATION_ID.
        return shadowOf((NotificationManager) evilApp().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(PushIntentService.NOTIFICATION_ID);
    }

    private static JSONObject pushOnServer() throws Exception {
        // A PUT of an empty JSON object is used here only to read back the user details; the push
        // part is taken from the answer.
        Request request = new Request.Builder().url(evilApp().endpoint.getHttpEndpointUrl() + "userDetails")
                .header("Cookie", evilApp().userManager.getAccessToken())
                .put(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        // try-with-resources closes the response and its body even when parsing fails.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("push");
        }
    }
}
