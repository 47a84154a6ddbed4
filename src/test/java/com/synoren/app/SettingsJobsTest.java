package com.synoren.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.synoren.api.model.User;
import com.synoren.app.fragments.friends.ManageFriendsFragment;
import com.synoren.app.fragments.menu.MainMenuFragment;
import com.synoren.app.fragments.settings.CreditsFragment;
import com.synoren.app.fragments.settings.SettingsFragment;
import com.synoren.audio.AudioManager;
import com.synoren.game.UserManager;
import com.synoren.util.JoinBetaIntentCreator;
import com.synoren.util.SettingsManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import standin.GameServer;
import standin.S3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings jobs, from the main menu's settings button.
 */
public class SettingsJobsTest extends JobTest {

    /**
     * Seed for usNumber: microseconds of the clock modulo 9000, so 0 to 8999, which keeps runs
     * from starting at the same number.
     */
    private static int numbers = (int) (System.nanoTime() / 1000 % 9000);

    /**
     * Runs after each test, whether it passed or failed, so that a property or flag set by one
     * test cannot change what the next test's settings screen shows.
     */
    @After
    public void forgetSettings() throws Exception {
        System.clearProperty("synoren.facebook.userId");
        System.clearProperty("synoren.digits.phone");
        // The beta button test needs showBeta off; the beta test turns it on and relies on this
        // line to turn it off again.
        GameServer.startOnce().showBeta = false;
    }

    /**
     * A phone number of the US no other test uses, in the national format.
     */
    static synchronized String usNumber() {
        // 1000 + (numbers % 9000) gives 1000 to 9999, always four digits. For example, numbers
        // 8999 gives 9999, and the next call gives 1000. The method is synchronized, so two
        // callers never get the same increment.
        return "(415) 555-" + (1000 + numbers++ % 9000);
    }

    /**
     * Must be called before any click on the settings screen; it gives each test a new signed-in
     * user under the given name.
     */
    private void openSettings(String name) throws Exception {
        signIn(name);
        // What the system info says (sent at the sign-in) is known when the screen opens.
        evilApp().systemInfoManager.updates().timeout(10, TimeUnit.SECONDS).toBlocking().first();
        // The app is started only after the system info has arrived, so the screen is built with
        // it.
        start();
        click(R.id.main_menu_settings_button);
    }

    /**
     * The user as the stand-in has it now.
     */
    static User me() throws Exception {
        return evilApp().getGson().fromJson(evilApp().getGson().toJson(GameServer.startOnce().player(shown().getUserId())),
                User.class);
    }

    /**
     * The user as the app has stored it, for its next start to read.
     */
    private static User stored() {
        // Reads the "UserJson" string under the UserManager preferences key; if nothing is stored,
        // getString gives null and Gson returns null for it.
        return evilApp().getGson().fromJson(evilApp().getSharedPreferences(UserManager.USER_SHARED_PREFERENCES_KEY,
                Context.MODE_PRIVATE).getString("UserJson", null), User.class);
    }

    static User shown() {
        return evilApp().userManager.getCurrentUser();
    }

    /**
     * Keeps only the digits and prefixes +1; for example, "(415) 555-1234" becomes "+14155551234".
     */
    private static String e164(String usNumber) {
        return "+1" + usNumber.replaceAll("[^0-9]", "");
    }

    @Test
    public void soundIsSavedAndFollowedByTheAudioAndAPushToggleIsSent() throws Exception {
        openSettings("Toggles");
        click(R.id.fragment_settings_sounds_off);
        assertFalse(SettingsManager.get().getSoundEnabled());
        AudioManager.get().EnterClick();
        // The shadow SoundPool records played resources, so this proves EnterClick played nothing
        // while sound was off.
        assertFalse(shadowOf(AudioManager.get().soundPool).wasResourcePlayed(R.raw.click0));
        click(R.id.fragment_settings_sounds_on);
        AudioManager.get().EnterClick();
        assertTrue(shadowOf(AudioManager.get().soundPool).wasResourcePlayed(R.raw.click0));

        click(R.id.fragment_settings_turn_notify_off);
        // The push toggle goes to the server asynchronously, so the test polls the server's copy
        // instead of asserting at once.
        await(() -> !me().pushTurns());
    }

    @Test
    public void eachPushToggleSendsAllFiveFlags() throws Exception {
        openSettings("Pusher");
        // offs, ons and flags are parallel arrays: index i is the same notification kind in all
        // three.
        int[] offs = {R.id.fragment_settings_turn_notify_off, R.id.fragment_settings_invitation_notify_off,
                R.id.fragment_settings_game_notify_off, R.id.fragment_settings_chat_notify_off,
                R.id.fragment_settings_cake_notify_off};
        int[] ons = {R.id.fragment_settings_turn_notify_on, R.id.fragment_settings_invitation_notify_on,
                R.id.fragment_settings_game_notify_on, R.id.fragment_settings_chat_notify_on,
                R.id.fragment_settings_cake_notify_on};
        List<Predicate<User>> flags = Arrays.<Predicate<User>>asList(User::pushTurns, User::pushInvitations,
                User::pushGames, User::pushChats, User::pushCakes);
        // For each kind, switching it off must clear only its own flag on the server. With i = 2,
        // flags 0, 1, 3 and 4 must stay true and flag 2 must be false.
        for (int i = 0; i < offs.length; i++) {
            click(offs[i]);
            // A copy of i that the lambdas below can capture, since i itself changes.
            int off = i;
            await(() -> !flags.get(off).test(me()));
            // The toggle must also reach the stored JSON, not only the server.
            await(() -> !flags.get(off).test(stored()));
            User user = me();
            for (int j = 0; j < flags.size(); j++) {
                assertEquals("flag " + j + " after toggle " + i, j != i, flags.get(j).test(user));
            }
            // Switching the kind back on before the next turn matters: otherwise the j != i check
            // would fail for the flags already turned off.
            click(ons[i]);
            await(() -> flags.get(off).test(me()));
        }
    }

    @Test
    public void theNameIsChangedOnTheKeyboardsActionAndTheAvatarByACameraPicture() throws Exception {
        openSettings("Named");
        EditText name = view(R.id.fragment_settings_username);
        name.setText("Renamed");
        // Sends the action code from the field's IME options, masked to the action bits, as a
        // keyboard's action key would.
        name.onEditorAction(name.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        await(() -> "Renamed".equals(shown().getName()));
        assertEquals("Renamed", me().getName());
        assertTrue(texts().contains("Renamed"));

        System.setProperty(UserManager.S3_PROPERTY, "http://localhost:" + S3.startOnce().getPort());
        takePicture();
        await(() -> shown().getAvatar() != null);
        String avatar = me().getAvatar();
        assertEquals(avatar, shown().getAvatar());
        // The object key is the part of the avatar URL from "/synoren/" on. If the URL had no
        // "/synoren/", indexOf gives -1 and substring throws, failing the test.
        assertNotNull(S3.startOnce().object(avatar.substring(avatar.indexOf("/synoren/"))));
        assertEquals(View.VISIBLE, view(R.id.fragment_settings_avatar_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.fragment_settings_picture_retake).getVisibility());
    }

    @Test
    public void anEmptyNameIsNotSentAndAFailedUploadShowsTheErrorSnackbar() throws Exception {
        openSettings("Kept");
        EditText name = view(R.id.fragment_settings_username);
        name.setText("");
        name.onEditorAction(name.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // After the refused empty name, the field can still be focused in touch mode, and the
        // server keeps the old name.
        assertTrue(name.isFocusableInTouchMode());
        assertEquals("Kept", me().getName());

        // Binds a free port and closes it on leaving the block, so the upload address most likely
        // has nothing listening and the upload fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(UserManager.S3_PROPERTY, "http://localhost:" + closed.getLocalPort());
        }
        takePicture();
        await(() -> texts().contains(app.get().getString(R.string.error_upload_failed)));
        // The failed upload leaves the server without an avatar, and the retake button stays
        // visible.
        assertEquals(null, me().getAvatar());
        assertEquals(View.VISIBLE, view(R.id.fragment_settings_picture_retake).getVisibility());
    }

    /**
     * The device's front camera, the permission granted: retake, the preview's surface made, save.
     */
    private void takePicture() throws Exception {
        // Registers a front-facing camera at index 0 and grants the CAMERA permission before
        // retake is clicked.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(evilApp()).grantPermissions(Manifest.permission.CAMERA);
        click(R.id.fragment_settings_picture_retake);
        FrameLayout frame = view(R.id.fragment_settings_avatar_frame);
        // The camera preview is added as the frame's last child; the test waits until that child
        // is a SurfaceView.
        await(() -> frame.getChildAt(frame.getChildCount() - 1) instanceof SurfaceView);
        SurfaceView preview = (SurfaceView) frame.getChildAt(frame.getChildCount() - 1);
        // The fake holder only records callbacks, so the test calls surfaceCreated on each one to
        // let the preview start before save is clicked.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        click(R.id.fragment_settings_picture_save);
    }

    @Test
    public void facebookIsConnectedAndDisconnected() throws Exception {
        // A nanoTime-based id that no other run of this test shares; it is set before
        // openSettings.
        String fbId = "fb-" + System.nanoTime();
        System.setProperty("synoren.facebook.userId", fbId);
        openSettings("Facebooker");
        click(R.id.fragment_settings_facebook_on);
        await(() -> shown().isFacebookBackedUp());
        assertEquals(fbId, me().getFacebookId());

        click(R.id.fragment_settings_facebook_off);
        // Disconnecting asks for confirmation; button1 is the dialog's positive button.
        click(android.R.id.button1);
        await(() -> !shown().isFacebookBackedUp());
        assertFalse(me().isFacebookBackedUp());
    }

    @Test
    public void aPhoneIsConnectedInE164AndDisconnected() throws Exception {
        String number = usNumber();
        System.setProperty("synoren.digits.phone", number);
        openSettings("Phoner");
        click(R.id.fragment_settings_digits_on);
        await(() -> shown().isContactsBackedUp());
        assertEquals(e164(number), me().getPhoneNumber());

        click(R.id.fragment_settings_digits_off);
        click(android.R.id.button1);
        await(() -> !shown().isContactsBackedUp());
        assertFalse(me().isContactsBackedUp());
    }

    @Test
    public void phoneNumbersAreSentInE164AndAnUnreadableOneIsRefused() throws Exception {
        // The last four digits of a fresh US number, because "(415) 555-" is ten characters,
        // appended to a number in the UK format. The server must store it as +44207946 followed by
        // those digits.
        System.setProperty("synoren.digits.phone", "+44 20 7946 " + usNumber().substring(10));
        openSettings("Formats");
        click(R.id.fragment_settings_digits_on);
        await(() -> shown().isContactsBackedUp());
        assertTrue(me().getPhoneNumber().matches("\\+44207946[0-9]{4}"));
        click(R.id.fragment_settings_digits_off);
        click(android.R.id.button1);
        await(() -> !shown().isContactsBackedUp());

        // Text with no digits: the connect must fail with the error text and leave contacts not
        // backed up.
        System.setProperty("synoren.digits.phone", "call me maybe");
        click(R.id.fragment_settings_digits_on);
        await(() -> texts().contains("Error Code: Pterodactyl! Failed to verify phone. Please try again."));
        assertFalse(me().isContactsBackedUp());
    }

    @Test
    public void joinBetaCreditsAndManageFriendsOpenAndBackReturns() throws Exception {
        // Turned on so the join-beta button shows; the @After method turns it off again.
        GameServer.startOnce().showBeta = true;
        openSettings("Tester");
        click(R.id.fragment_settings_join_beta);
        Intent beta = shadowOf(app.get()).getNextStartedActivity();
        // The started activity must be an ACTION_VIEW with the same data as the intent
        // JoinBetaIntentCreator builds.
        assertEquals(JoinBetaIntentCreator.buildIntent().getData(), beta.getData());
        assertEquals(Intent.ACTION_VIEW, beta.getAction());

        click(R.id.fragment_settings_credits);
        assertTrue(screen() instanceof CreditsFragment);
        click(R.id.fragment_credits_back);
        assertTrue(screen() instanceof SettingsFragment);
        click(R.id.fragment_settings_manage_friends);
        assertTrue(screen() instanceof ManageFriendsFragment);
        click(R.id.fragment_manage_friends_back);
        assertTrue(screen() instanceof SettingsFragment);
        click(R.id.settings_back_button);
        assertTrue(screen() instanceof MainMenuFragment);
    }

    @Test
    public void theBetaButtonIsHiddenUnlessTheSystemInfoOffersIt() throws Exception {
        openSettings("NoTester");
        assertEquals(View.GONE, view(R.id.fragment_settings_join_beta).getVisibility());
    }
}
