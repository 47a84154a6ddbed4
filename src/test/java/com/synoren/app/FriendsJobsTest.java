package com.synoren.app;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.TabLayout;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.synoren.StandInRunner;
import com.synoren.api.model.friends.PhoneNumberBody;
import com.synoren.api.model.invitation.InvitationRequest;
import com.synoren.api.model.login.FacebookId;
import com.synoren.app.fragments.friends.ContactsFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import launcher.Launcher;
import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The friends jobs, in Settings' "manage friends".
 */
public class FriendsJobsTest extends JobTest {

    /**
     * The device's address book: the rows of Phone.CONTENT_URI.
     */
    public static class Contacts extends ContentProvider {

        /**
         * Static and mutable so a test can fill it before the provider is registered;
         * forgetAccounts clears it after each test.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores the URI, projection and selection and always returns these three columns,
            // with no photo for any row.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI});
            for (String[] row : rows) {
                cursor.addRow(new Object[]{row[0], row[1], null});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @After
    public void forgetAccounts() {
        System.clearProperty("synoren.facebook.userId");
        System.clearProperty("synoren.facebook.friends");
        System.clearProperty("synoren.digits.phone");
        Contacts.rows.clear();
    }

    private void openFriends(int tab) {
        start();
        click(R.id.main_menu_settings_button);
        click(R.id.fragment_settings_manage_friends);
        TabLayout tabs = view(R.id.fragment_manage_friends_tabs);
        // Selecting the tab and then settling lets the chosen tab's fragment draw before the test
        // looks for its views.
        tabs.getTabAt(tab).select();
        Launcher.settle();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Only children currently laid out by the ListView are read, so rows scrolled out of view
        // would be missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(Launcher.visibleTexts(list.getChildAt(i)).toString());
        }
        return rows;
    }

    private static Button button(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.fragment_facebook_friends_list_item_button);
    }

    @Test
    public void aFriendIsListedAndUnfriendedAfterTheConfirmation() throws Exception {
        String me = signIn("Loner").getUserId();
        String[] buddy = StandInRunner.register("Buddy");
        // Buddy invites the signed-in user with Buddy's own cookie, and the invitation id is kept
        // so the user can accept it.
        String invitation = evilApp().getEvilApi().postFriendInvitation(buddy[1], new InvitationRequest(me))
                .toBlocking().first().getInvitation().getId();
        openFriends(0);
        // Accepted after the screen is open, so the friends list has to update while it is
        // showing.
        evilApp().userManager.getInvitationManager().acceptRejectInvitation(invitation, true).subscribe();
        ListView list = view(R.id.fragment_friends_listview);
        await(() -> rows(list).equals(Collections.singletonList("[Buddy, Unfriend]")));

        button(list, 0).performClick();
        Launcher.settle();
        assertTrue(texts().contains("Unfriend Buddy?"));
        click(R.id.evil_dialog_positive_button);
        // Waits for the model to lose the friend, then settles so the list redraws before its rows
        // are counted.
        await(() -> evilApp().userManager.getCurrentUser().getFriends().isEmpty());
        Launcher.settle();
        assertEquals(0, list.getChildCount());
        assertTrue(texts().contains(app.get().getString(R.string.friends_none)));
        // Confirms that the server dropped the friendship too, not only the screen.
        assertTrue(((List<?>) GameServer.startOnce().player(me).get("friends")).isEmpty());
    }

    @Test
    public void facebookFriendsWhoPlayAreFoundAndInvitedAndTheFooterConnectsAndDisconnects() throws Exception {
        // nanoTime makes the Facebook ids unique among tests on the shared server.
        String fbId = "fb-" + System.nanoTime();
        String[] friend = StandInRunner.register("Fay");
        // Only "-fay" is linked to a player, so the "-stranger" friend below should not be listed.
        evilApp().getEvilApi().connectFacebookAccount(friend[1], new FacebookId(fbId + "-fay")).toBlocking().first();
        System.setProperty("synoren.facebook.userId", fbId);
        // A comma-separated list of the user's Facebook friend ids.
        System.setProperty("synoren.facebook.friends", fbId + "-fay," + fbId + "-stranger");
        String me = signIn("Faced").getUserId();
        openFriends(1);
        click(R.id.fragment_facebook_friends_button);
        ListView list = view(R.id.fragment_facebook_friends_listview);
        await(() -> rows(list).contains("[Friend " + fbId + "-fay, ADD]"));
        // Pressing connect links the user's own Facebook id on the server.
        assertEquals(fbId, GameServer.startOnce().player(me).get("fb_id"));
        assertEquals(2, list.getChildCount()); // the friend who plays, and the footer

        button(list, 0).performClick();
        await(() -> rows(list).contains("[Friend " + fbId + "-fay, PENDING]"));
        // After inviting, the row shows PENDING and its button is disabled so it cannot invite
        // twice.
        assertFalse(button(list, 0).isEnabled());

        // The log is cleared so the count covers only this click, which should open one game
        // request dialog.
        ShadowLog.clear();
        click(R.id.fragment_facebook_friends_show_button);
        assertEquals(1, ShadowLog.getLogsForTag("GameRequestDialog").size());
        click(R.id.fragment_facebook_friends_button);
        // Confirms the disconnect, after which the server holds no Facebook id and the button
        // reads connect again.
        click(android.R.id.button1);
        await(() -> !evilApp().userManager.getCurrentUser().isFacebookBackedUp());
        assertEquals(null, GameServer.startOnce().player(me).get("fb_id"));
        assertEquals(app.get().getString(R.string.fragment_facebook_friends_connect),
                ((TextView) view(R.id.fragment_facebook_friends_button)).getText().toString());
    }

    @Test
    public void contactsWhoPlayAreFoundWithThePhoneAndInvitedAndTheyAreDisconnected() throws Exception {
        String mine = SettingsJobsTest.usNumber();
        String carols = SettingsJobsTest.usNumber();
        String[] carol = StandInRunner.register("Carol");
        // Non-digits are stripped and "+1" prefixed: "(555) 123-4567" would become "+15551234567".
        evilApp().getEvilApi().connectPhoneNumber(carol[1], new PhoneNumberBody("+1" + carols.replaceAll("[^0-9]", "")))
                .toBlocking().first();
        // Only Carol is expected in the list: the others are a non-player, the user's own number
        // and a row that is not a phone number.
        Contacts.rows.add(new String[]{"Carol Contact", carols});
        Contacts.rows.add(new String[]{"Stranger", SettingsJobsTest.usNumber()});
        Contacts.rows.add(new String[]{"Me", mine});
        Contacts.rows.add(new String[]{"Nobody", "n/a"});
        // Registers the provider under the contacts authority, so queries on Phone.CONTENT_URI
        // reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        System.setProperty("synoren.digits.phone", mine);
        String me = signIn("Dialer").getUserId();
        openFriends(2);

        click(R.id.fragment_contacts_button);
        ShadowActivity.PermissionsRequest asked = shadowOf(app.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        // A cancelled request (no results) is not a grant.
        screen().getChildFragmentManager().getFragments().stream().filter(tab -> tab instanceof ContactsFragment).findFirst().get()
                .onRequestPermissionsResult(asked.requestCode & 0xffff, asked.requestedPermissions, new int[0]);
        await(() -> texts().contains("Enable Contacts permission to find your friends."));
        shadowOf(evilApp()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Delivered through the activity with the full code, so the result is routed to the
        // contacts fragment after the grant.
        app.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ListView list = view(R.id.fragment_contacts_listview);
        await(() -> rows(list).equals(Collections.singletonList("[Carol Contact, ADD]")));
        // Finding contacts also records that the user's contacts are backed up.
        assertTrue(evilApp().userManager.getCurrentUser().isContactsBackedUp());

        button(list, 0).performClick();
        await(() -> rows(list).equals(Collections.singletonList("[Carol Contact, PENDING]")));

        click(R.id.fragment_contacts_disconnect_button);
        click(android.R.id.button1);
        await(() -> !evilApp().userManager.getCurrentUser().isContactsBackedUp());
        // Disconnecting removes the phone from the server's player and shows the connect view
        // again.
        assertEquals(null, GameServer.startOnce().player(me).get("phone"));
        assertTrue(view(R.id.fragment_contacts_connect).isShown());
    }
}
