package com.synoren.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.synoren.StandInRunner;
import com.synoren.api.model.User;
import com.synoren.api.model.UserParam;
import com.synoren.api.model.backup.BackupRequest;
import com.synoren.api.model.rewards.RewardPayload;
import com.synoren.app.fragments.firstrun.CameraPreview;
import com.synoren.app.fragments.firstrun.FirstRunFragment;
import com.synoren.app.fragments.firstrun.LoginFragment;
import com.synoren.app.fragments.menu.MainMenuFragment;
import com.synoren.app.fragments.settings.SettingsFragment;
import com.synoren.game.GameCacheManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.util.SettingsManager;
import com.synoren.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import launcher.Launcher;
import standin.GameServer;
import standin.S3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs: register, log in again, back up, sign out, restore, forced update.
 */
public class AccountJobsTest extends JobTest {

    /**
     * System properties are process-wide and the JVM is shared, so a login identity set by one
     * test would otherwise leak into the next.
     */
    @After
    public void signOutOfTheSignInStandIns() {
        System.clearProperty("synoren.facebook.userId");
        System.clearProperty("synoren.digits.phone");
    }

    @Test
    public void registerWithANameAndACameraPicture() throws Exception {
        // The device has a front camera.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is registered as front-facing, so the first-run screen has a camera to open.
        ShadowCamera.addCameraInfo(0, front);
        start();
        // Tapping the outline asks for the camera permission; the request is captured and answered
        // just below.
        click(R.id.fragment_firstrun_blueoutline);
        // The system's permission dialog, answered yes.
        ShadowActivity.PermissionsRequest request = shadowOf(app.get()).getLastRequestedPermission();
        // Granting updates what later permission checks report, and delivering the result resumes
        // the app's flow. Both are needed, because the result alone would leave the permission
        // still denied on check.
        shadowOf(app.get()).grantPermissions(Manifest.permission.CAMERA);
        app.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The preview is added to the frame asynchronously after the grant, so the test waits for
        // it.
        await(() -> ((ViewGroup) view(R.id.fragment_firstrun_camera_framelayout)).getChildCount() > 0);
        // The window system creates the preview's surface.
        CameraPreview preview = (CameraPreview) ((ViewGroup) view(R.id.fragment_firstrun_camera_framelayout)).getChildAt(0);
        // Robolectric's fake holder never creates a surface itself; calling each registered
        // callback is what lets the preview start.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        typeName("Camera Kid");
        click(R.id.fragment_firstrun_start_playing_button);

        // The avatar upload can finish after the main menu appears, so both are awaited together.
        await(() -> screen() instanceof MainMenuFragment && evilApp().userManager.getCurrentUser().getAvatar() != null);
        UserManager userManager = evilApp().userManager;
        assertTrue(userManager.exists() && userManager.hasEvilCookie());
        assertEquals("Camera Kid", userManager.getCurrentUser().getName());
        String avatar = userManager.getCurrentUser().getAvatar();
        // The S3 object key is the URL's path from "/synoren/" onward, and a non-empty object
        // shows that the picture's bytes were uploaded. The URL is the failure message.
        assertTrue(avatar, S3.startOnce().object(avatar.substring(avatar.indexOf("/synoren/"))).length > 0);
        assertTrue(evilApp().server.isConnected());
    }

    @Test
    public void logInAgainWithFacebook() throws Exception {
        // A random id keeps this account distinct from those of other tests on the shared server.
        String fbId = "fb-" + UUID.randomUUID();
        User user = backedUp("Returning", fbId, null);
        System.setProperty("synoren.facebook.userId", fbId);
        start();
        click(R.id.fragment_firstrun_existing_user);
        assertTrue(screen() instanceof LoginFragment);
        click(R.id.fragment_login_facebook_button);

        await(() -> screen() instanceof MainMenuFragment);
        assertEquals(user.getUserId(), evilApp().userManager.getCurrentUser().getUserId());
        assertTrue(evilApp().userManager.exists() && evilApp().server.isConnected());
    }

    @Test
    public void backUpToAPhoneOverwritingTheUserWhoHadIt() throws Exception {
        String phone = phone();
        backedUp("Old owner", null, phone);
        System.setProperty("synoren.digits.phone", phone);
        // The signed-in buyer is a different user from the phone's old owner, which is what makes
        // the overwrite prompt appear.
        User user = signIn("Buyer");
        start();
        // As the store does after a purchase, for a user not backed up.
        Utils.suggestBackup(app.get(), evilApp().navigationManager, "Back up your account so you never lose your cake.");
        // Runs pending main-thread work so the suggestion dialog is on screen before its button is
        // clicked.
        Launcher.settle();
        click(R.id.evil_dialog_positive_button);
        assertTrue(texts().toString(), texts().contains("Back up your account"));
        click(R.id.fragment_login_digits_button);

        await(() -> texts().contains("Overwrite"));
        assertTrue(texts().toString(), texts().contains("Another player already uses this Phone/SMS Account. Overwrite it?"));
        // button1 is the positive button of a platform AlertDialog, here the one confirming the
        // overwrite.
        click(android.R.id.button1);
        await(() -> texts().contains("Your account is backed up."));
        click(R.id.evil_dialog_positive_button);
        assertTrue(screen() instanceof MainMenuFragment);
        // An empty update returns the server's current record, which is read back to check that
        // the phone now belongs to the buyer.
        User backedUp = evilApp().getEvilApi().updateUser(evilApp().userManager.getAccessToken(),
                new UserParam.Builder().build()).toBlocking().first();
        assertEquals(user.getUserId(), backedUp.getUserId());
        assertEquals(phone, backedUp.getPhoneNumber());
    }

    @Test
    public void signOutFromSettingsDeletesAUserNotBackedUp() throws Exception {
        signIn("Leaving");
        // The cache entry and stored username are seeded so the assertions below can show that
        // sign-out clears them.
        GameCacheManager.get().getCache("g1").set("seen", true);
        SettingsManager.get().setUsername("Leaving");
        start();
        click(R.id.main_menu_settings_button);
        assertTrue(screen() instanceof SettingsFragment);
        click(R.id.fragment_settings_logout);
        // A user with no backup is warned that signing out deletes it.
        assertTrue(texts().contains("Delete user"));
        click(R.id.evil_dialog_positive_button);

        assertTrue(screen() instanceof FirstRunFragment);
        UserManager userManager = evilApp().userManager;
        assertFalse(userManager.exists() || userManager.hasEvilCookie());
        assertNull(userManager.getCurrentUser());
        assertFalse(evilApp().server.isConnected());
        assertFalse(GameCacheManager.get().hasGameData());
        assertEquals("", SettingsManager.get().getUsername());
    }

    /**
     * A device where a user signed in earlier, before the app starts: the user stored more than 15
     * minutes ago, with 0 cake, while the server has given it 3 since.
     */
    public static class StoredUserApp extends EvilApp {
        /**
         * Static, because the test method needs the cookie this application registered during its
         * creation, before any test code runs.
         */
        static String cookie;

        @Override
        public void onCreate() {
            String[] player;
            try {
                // Registration and the preference writes happen before super.onCreate, so the app
                // finds a stored user when it starts.
                player = StandInRunner.register("Stored");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            cookie = player[1];
            // Stores only the value: "evil_cookie=abc".substring(12) gives "abc".
            getSharedPreferences("com.synoren.app.evilcookie", Context.MODE_PRIVATE).edit()
                    .putString("evil_cookie", cookie.substring("evil_cookie=".length())).commit();
            getSharedPreferences(UserManager.USER_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE).edit()
                    .putBoolean("UserExists", true)
                    .putString("UserJson", "{\"user_id\":\"" + player[0] + "\",\"name\":\"Stored\",\"cake\":0}")
                    .putLong("UserJsonTime", System.currentTimeMillis() - 16 * 60 * 1000)
                    .commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = StoredUserApp.class)
    public void restoreAStoredUser() throws Exception {
        start();
        assertTrue(screen() instanceof MainMenuFragment);
        TextView cake = view(R.id.fragment_main_menu_cake_count);
        // The stored JSON has 0 cake, so reaching 3 shows that the app fetched the server's copy.
        await(() -> cake.getText().toString().equals("3"));
        assertTrue(evilApp().server.isConnected());
        // Stopping the activity is expected to drop the socket connection, and restarting to bring
        // it back.
        app.pause().stop();
        assertFalse(evilApp().server.isConnected());
        // A one-element array, because the anonymous listener can capture only an effectively
        // final variable yet must record the callback.
        boolean[] connected = new boolean[1];
        evilApp().server.addServerStateListener(new Server.ServerStateListener() {
            @Override
            public void onConnected() {
                connected[0] = true;
            }

            @Override
            public void onDisconnected() {
            }
        });
        app.restart().resume();
        await(() -> connected[0]);
        // A change made elsewhere is pushed over the socket and reaches the screen.
        evilApp().getEvilApi().postRewardRedeemed(StoredUserApp.cookie, RewardPayload.getFreeCakeRewardPayload())
                .toBlocking().first();
        await(() -> cake.getText().toString().equals("4"));
    }

    @Test
    public void aForcedUpdateStopsTheRegistration() throws Exception {
        GameServer server = GameServer.startOnce();
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        // Registers an activity for the store URL so the market intent resolves on the device.
        shadowOf(evilApp().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.synoren.app")), store);
        start();
        typeName("Outdated");
        // Set only around the click, with a finally block to reset it, because the shared server
        // would otherwise refuse every later registration in this JVM.
        server.forcedUpdate = "Please update the app.";
        try {
            click(R.id.fragment_firstrun_start_playing_button);
            await(() -> "Please update the app.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.forcedUpdate = null;
        }
        // The forced update opens the store page; the assertions below also require that no user
        // was created and that the start button stays disabled.
        Intent market = shadowOf(evilApp()).getNextStartedActivity();
        assertEquals("market://details?id=com.synoren.app", market.getDataString());
        assertTrue(screen() instanceof FirstRunFragment);
        assertFalse(evilApp().userManager.exists() || view(R.id.fragment_firstrun_start_playing_button).isEnabled());
    }

    @Test
    public void registrationNeedsANameANetworkAndASessionCookie() throws Exception {
        start();
        // The start button is clickable only while the name field is non-empty: an empty field, a
        // typed name, then a cleared one.
        assertFalse(view(R.id.fragment_firstrun_start_playing_button).isClickable());
        typeName("Someone");
        assertTrue(view(R.id.fragment_firstrun_start_playing_button).isClickable());
        typeName("");
        assertFalse(view(R.id.fragment_firstrun_start_playing_button).isClickable());

        typeName("Offline");
        ConnectivityManager connectivity = (ConnectivityManager) evilApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network is kept so it can be restored after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the app reports it is offline before sending anything.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(R.id.fragment_firstrun_start_playing_button);
        assertTrue(texts().contains("No internet connection. Please check your connection and try again."));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The request reaches the server but no cookie is kept; the button is then expected to be
        // enabled again and no user to exist.
        withoutSessionCookie(R.id.fragment_firstrun_start_playing_button, "Network error. Please try again.");
        assertTrue(view(R.id.fragment_firstrun_start_playing_button).isEnabled());
        assertFalse(evilApp().userManager.exists());
    }

    @Test
    public void aRefusedLoginOffersToContactUs() throws Exception {
        String phone = phone();
        backedUp("Phone owner", null, phone);
        // A fresh Facebook id that no account uses, so the Facebook login is refused, while the
        // phone does belong to a backed-up user.
        System.setProperty("synoren.facebook.userId", "fb-" + UUID.randomUUID());
        System.setProperty("synoren.digits.phone", phone);
        start();
        click(R.id.fragment_firstrun_existing_user);
        click(R.id.fragment_login_facebook_button);
        await(() -> texts().contains("Contact Us"));
        assertTrue(texts().contains("No account is linked to that login."));
        click(android.R.id.button1);
        // The started activity is a chooser, and the email intent is wrapped in its EXTRA_INTENT.
        Intent email = shadowOf(evilApp()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("login@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The phone's user is found, but the answer's session cookie doesn't reach the app.
        withoutSessionCookie(R.id.fragment_login_digits_button, "We could not find your account. Please try again or contact us.");
        assertTrue(screen() instanceof LoginFragment);
        assertFalse(evilApp().userManager.exists());
    }

    @Test
    public void aSignedInUserIsRefreshedOnlyOnceItIsStale() throws Exception {
        signIn("Fresh");
        UserManager userManager = evilApp().userManager;
        // A freshly signed-in user is not stale, so the refresh logs nothing until setUserStale
        // marks it.
        userManager.refreshCurrentUserIfStale();
        assertFalse(logged("Current User is stale refreshing."));
        userManager.setUserStale();
        userManager.refreshCurrentUserIfStale();
        assertTrue(logged("Current User is stale refreshing."));
    }

    private static boolean logged(String message) {
        // Matches the exact message among the entries Robolectric captured under the UserManager
        // tag.
        return ShadowLog.getLogsForTag("UserManager").stream().anyMatch(log -> log.msg.equals(message));
    }

    /**
     * Clicks and waits for the message while the stand-in sets its session cookie for another
     * domain, which the app's cookie jar drops.
     */
    private void withoutSessionCookie(int button, String message) throws Exception {
        GameServer server = GameServer.startOnce();
        // A cookie for another domain is dropped by the cookie jar, so the call succeeds on the
        // server while the app gets no session. The finally block restores normal cookies for
        // later tests.
        server.cookieDomain = "example.com";
        try {
            click(button);
            await(() -> texts().contains(message));
        } finally {
            server.cookieDomain = null;
        }
    }

    private void typeName(String name) {
        ((EditText) view(R.id.fragment_firstrun_username_edittext)).setText(name);
    }

    private static String phone() {
        // Math.random() × 8999999 truncated lies in 0 to 8999998, so the suffix runs from 1000000
        // to 9999998, always seven digits: "+15551000000" at the lowest.
        return "+1555" + (1000000 + (int) (Math.random() * 8999999));
    }

    /**
     * A user on the stand-in, backed up to the Facebook id or the phone.
     */
    private static User backedUp(String name, String fbId, String phone) throws Exception {
        String[] player = StandInRunner.register(name);
        // The new player's cookie authorises the backup that links it to the given Facebook id or
        // phone.
        return evilApp().getEvilApi().backupUser(player[1], new BackupRequest(fbId, phone, true)).toBlocking().first();
    }
}
