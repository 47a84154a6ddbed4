/*
 * Shows which of the device's phone contacts have accounts on the service, and lets the user
 * connect or disconnect their contacts. Connecting asks for READ_CONTACTS, verifies the user's
 * phone through Digits, sends its E.164 form to the API and then loads contacts. Loading reads
 * every phone row from the contacts provider on an I/O thread and keys each contact by E.164
 * number. It asks the server which numbers map to ids, matches them against the current invitation
 * stream, and fills the adapter on the main thread. The gettingContacts and loadedContacts flags
 * guard against overlapping and repeated loads. The API, Gson and user are set in onAttach, so
 * that has to run before the other methods.
 */
package com.synoren.app.fragments.friends;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.synoren.api.EvilApi;
import com.synoren.api.model.User;
import com.synoren.api.model.friends.FacebookFriend;
import com.synoren.api.model.friends.FacebookPicture;
import com.synoren.api.model.friends.PhoneNumberBody;
import com.synoren.api.model.invitation.Invitation;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.game.InvitationManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.util.ErrorSnackbar;
import com.synoren.util.PermissionUtils;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ContactsFragment extends BaseFragment implements FragmentCompat.OnRequestPermissionsResultCallback {

    /**
     * Passed to requestPermissions and checked again in onRequestPermissionsResult; a result
     * carrying any other code takes the settings-snackbar branch.
     */
    private static final int READ_CONTACTS_PERMISSION = 101;
    private FacebookFriendsAdapter adapter;

    @Bind(R.id.fragment_contacts_listview) ListView listview;
    @Bind(R.id.fragment_contacts_connect) View connectView;
    @Bind(R.id.fragment_contacts_with_text) TextView friendsWithText;
    @Bind(R.id.fragment_contacts_progress) ProgressBar progress;
    @Bind(R.id.fragment_contacts_disconnect_button) Button disconnectButton;
    @Bind(R.id.fragment_contacts_none_text) TextView noFriends;
    @Bind(R.id.fragment_contacts_list_layout) LinearLayout listLayout;
    @Inject Server server;
    @Inject UserManager userManager;

    private EvilApi evilApi;
    private User user;
    private Gson gson;
    /**
     * True from the start of getContacts until its success or error handler runs; the invitation
     * and user-update triggers check it so they don't start a second load meanwhile.
     */
    private boolean gettingContacts;
    /**
     * Set after a successful load and reset in onCreate and onCreateView, so onResume reloads once
     * for each new view instead of on every resume.
     */
    private boolean loadedContacts;
    /**
     * Latest invitation stream from the InvitationManager, passed into the matching step; it stays
     * null until the first emission arrives.
     */
    private Observable<Invitation> invitationObservable;
    private InvitationManager invitationManager;
    private Subscription invitationSubscription;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
        evilApi = EvilApp.get(activity).getEvilApi();
        gson = EvilApp.get(activity).getGson();
        user = userManager.getCurrentUser();
        invitationManager = userManager.getInvitationManager();
        // Each emission replaces the stored stream and, when contacts are connected, permission is
        // held and no load is running, reloads so matches use it; onDetach ends this subscription.
        invitationSubscription = invitationManager.getInvitationSubscription()
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(invitationObs -> {
            invitationObservable = invitationObs;
            if (user.isContactsBackedUp() && hasContactsPermission(activity) && !gettingContacts) {
                getContacts(gson, activity, user.getPhoneNumber());
            }
        }, throwable -> Timber.e(throwable, "Failed to getInvitationSubscription"));
    }

    @Override
    public void onDetach() {
        if (invitationSubscription != null) invitationSubscription.unsubscribe();
        super.onDetach();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadedContacts = false;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        ButterKnife.bind(this, view);
        adapter = new FacebookFriendsAdapter(this, evilApi, userManager);
        loadedContacts = false;
        // With noFriends as the empty view, the ListView shows that text whenever the adapter has
        // no rows.
        listview.setEmptyView(noFriends);
        listview.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume listens for user updates, which go to onUserUpdated and may start a load.
        userManager.getUserUpdateObservable()
                .compose(bindToLifecycle())
                .subscribe(this::onUserUpdated);
        // Re-read because connect or disconnect may have changed the stored user while paused, and
        // the connected UI depends on it.
        user = userManager.getCurrentUser();
        setUIConnected(user.isContactsBackedUp() && hasContactsPermission(getActivity()));
        final Activity activity = getActivity();
        if(activity != null && user.isContactsBackedUp() && hasContactsPermission(getActivity()) && !loadedContacts) {
            getContacts(gson, activity, user.getPhoneNumber());
        }
    }

    private boolean hasContactsPermission(Activity activity) {
        // Verify that the contacts permission has been granted.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A denied permission leads either to a rationale dialog whose button then requests it, or
     * straight to a request. An already granted permission goes directly to connect; request
     * results arrive in onRequestPermissionsResult.
     */
    private void checkPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_DENIED) {
            if(shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)){
                PermissionUtils.showRationaleAlert(getActivity(),
                        "Contacts Permission Required",
                        "In order to find your friends, we need you to grant us access to your Contacts.",
                        (dialog, which) -> {
                            dialog.dismiss();
                            requestPermissions(
                                    new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_PERMISSION);
                        });
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_PERMISSION);
            }
        } else {
            connect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both the request code and the grant result must match; a denial falls to the snackbar
        // pointing at app settings.
        if (requestCode == READ_CONTACTS_PERMISSION
                && PermissionUtils.hasPermission(requestCode, grantResults, READ_CONTACTS_PERMISSION)) {
            connect();
        } else {
            // Permission was not granted, point the user to the app settings.
            PermissionUtils.showAppSystemSettingSnackbar(getActivity(), "Enable Contacts permission to find your friends.");
        }
    }

    @OnClick(R.id.fragment_contacts_button)
    void onConnectClicked() {
        checkPermission(getActivity());
    }

    private void connect() {
        // Any earlier Digits session is cleared before authenticating, and every failure path
        // below clears it again so a failed attempt leaves no session.
        if(Digits.getSessionManager() != null) Digits.getSessionManager().clearActiveSession();
        Digits.authenticate(new AuthCallback() {
            @Override
            public void success(final DigitsSession session, final String phone) {
                if (phone != null) {
                    try {
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        // The device locale's country is the default region, so a national number
                        // is read as belonging to that country; in a US locale "415 555 0123"
                        // becomes "+14155550123".
                        Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(phone, Locale.getDefault().getCountry());
                        String e164Format = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                        // Same E.164 form that getPhoneNumbers uses for contact keys, so the
                        // user's own number can be recognized and skipped there.
                        submitUserPhoneNumber(e164Format);
                    } catch(NumberParseException e) {
                        if(Digits.getSessionManager() != null) Digits.getSessionManager().clearActiveSession();
                        ErrorSnackbar.logSnackbar(e, "Unable to parse user phone number.", getActivity(), "Error Code: Puppies! Failed to verify phone. Please try again.");
                    }
                } else {
                    if(Digits.getSessionManager() != null) Digits.getSessionManager().clearActiveSession();
                    // A null phone is wrapped in a NOT_A_NUMBER parse exception so it is reported
                    // through the same snackbar path.
                    ErrorSnackbar.logSnackbar(new NumberParseException(NumberParseException.ErrorType.NOT_A_NUMBER, "Digits exception."), "Unable to parse phone number.", getActivity(), "Error Code: Melons! Failed to verify phone. Please try again.");
                }
            }

            @Override
            public void failure(final DigitsException exception) {
                if(Digits.getSessionManager() != null) Digits.getSessionManager().clearActiveSession();
                ErrorSnackbar.logSnackbar(exception, "Digits exception.", getActivity(), "Error Code: Dumbo! Failed to verify phone. Please try again.");
            }
        });
    }

    @OnClick(R.id.fragment_contacts_disconnect_button)
    void onDisconnectClicked() {
        // Disconnecting needs confirmation; only the positive button calls disconnectContacts.
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.fragment_contacts_disconnect_dialog_title)
                .setMessage(R.string.fragment_contacts_disconnect_dialog_message)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.fragment_contacts_disconnect, (dialog, which) -> disconnectContacts())
                .show();
    }

    private void disconnectContacts() {
        progress.setVisibility(View.VISIBLE);
        server.unregisterContactsObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updatedUser -> {
                    // If the view is gone when the reply arrives, only the user update runs.
                    userManager.updateCurrentUser(updatedUser);
                    // adapter.clear empties the list, and setUIConnected(false) hides it and shows
                    // the connect prompt again.
                    if (getView() != null) {
                        progress.setVisibility(View.INVISIBLE);
                        adapter.clear();
                        if(Digits.getSessionManager() != null) Digits.getSessionManager().clearActiveSession();
                        setUIConnected(false);
                    }
                }, throwable -> {
                    progress.setVisibility(View.INVISIBLE);
                    // The snackbar action reruns the whole disconnect request.
                    ErrorSnackbar.logSnackbar(throwable, "Error loading contacts.", getActivity(), "Error Code: Pony! Failed to disconnect.", "Try again.", snackbar -> disconnectContacts());
                });
    }

    /**
     * Connected shows the disconnect button and list layout and hides the connect prompt.
     * Connected with an empty adapter shows the list layout with the header hidden, so the
     * noFriends empty view is what appears.
     */
    private void setUIConnected(boolean connected) {
        connectView.setVisibility(connected ? View.GONE : View.VISIBLE);
        disconnectButton.setVisibility(connected ? View.VISIBLE : View.GONE);
        // adapter.isEmpty is read at call time, which is why getContacts fills the adapter before
        // calling this.
        friendsWithText.setVisibility(connected && !adapter.isEmpty() ? View.VISIBLE : View.GONE);
        listLayout.setVisibility(!connected ? View.GONE : View.VISIBLE);
    }

    public void getContacts(final Gson gson, @NonNull final Activity activity, final String userPhoneNumber) {
        // Set before the async work starts so triggers arriving while it runs see a load in
        // progress.
        gettingContacts = true;
        progress.setVisibility(View.VISIBLE);
        getPhoneNumbers(activity, userPhoneNumber)
                .flatMap(contacts -> {
                    ArrayList<String> phoneNumbers = new ArrayList<>(contacts.keySet());
                    return ContactsLogic.retrieveEvilIdsForContacts(server, phoneNumbers, gson)
                            .flatMap(evilIdPairs -> ContactsLogic.matchEvilIdsToContacts(contacts, evilIdPairs, invitationObservable));
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(evilFacebookFriends -> {
                    // The flags are updated even if the view is gone; adapter and views are
                    // touched only while the view exists.
                    gettingContacts = false;
                    loadedContacts = true;
                    if (getView() != null) {
                        adapter.clear();
                        adapter.addAll(evilFacebookFriends);
                        setUIConnected(true);
                        progress.setVisibility(View.GONE);
                    }
                }, throwable -> {
                    // Clearing gettingContacts lets later triggers retry. loadedContacts stays
                    // false, so the next onResume tries again.
                    gettingContacts = false;
                    progress.setVisibility(View.GONE);
                    ErrorSnackbar.logSnackbar(throwable, "Error loading contacts.", getActivity(), "Error Code: Cobblepot. Failed to match contacts. Re-open screen to retry.");
                });
    }

    /**
     * Each subscription runs the contacts query on an I/O thread and emits one map keyed by E.164
     * number, then completes.
     */
    final Observable<Map<String, FacebookFriend>> getPhoneNumbers(@NonNull final Activity activity, final String userPhoneNumber) {
        return Observable.create(new Observable.OnSubscribe<Map<String, FacebookFriend>>() {

            @Override
            public void call(Subscriber<? super Map<String, FacebookFriend>> subscriber) {
                try {
                    // Get all phone numbers.
                    Cursor c = activity.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI,
                            new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI}, null, null, null);
                    // Rows whose numbers format to the same E.164 string share a key, and the
                    // later row replaces the earlier. In a US locale "(415) 555-0123" and "+1 415
                    // 555 0123" collapse into one entry.
                    Map<String, FacebookFriend> contacts = new HashMap<String, FacebookFriend>();
                    // A null cursor still emits an empty map rather than an error.
                    if (c != null) {
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        while (c.moveToNext()) {
                            String originalNumber = c.getString(c.getColumnIndex(CommonDataKinds.Phone.NUMBER));
                            String photo = c.getString(c.getColumnIndex(CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                            String name = c.getString(c.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
                            try {
                                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(originalNumber, Locale.getDefault().getCountry());
                                String formattedNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                                // Skip the current user's own number.
                                if (!formattedNumber.equals(userPhoneNumber)) {
                                    FacebookFriend contact = new FacebookFriend(name, null, new FacebookPicture(photo));
                                    contacts.put(formattedNumber, contact);
                                }
                            } catch(NumberParseException e) {
                                // An unparsable number is logged and skipped without failing the
                                // rest of the read.
                                Timber.e(e, "Failed to parse number: %s", originalNumber);
                            }
                        }
                        c.close();
                    }
                    subscriber.onNext(contacts);
                    subscriber.onCompleted();
                } catch(Exception e) {
                    // The snackbar action reruns getContacts from scratch. onError then sends the
                    // failure on to getContacts' error handler as well.
                    ErrorSnackbar.logSnackbar(e, "Error loading contacts.", getActivity(), "Error Code: Copper! Failed to find your friends.", "Try again.", snackbar -> getContacts(gson, activity, userPhoneNumber));
                    subscriber.onError(e);
                }
            }
        })
        .subscribeOn(Schedulers.io());

    }

    private void submitUserPhoneNumber(final String e164) {
        // The access token authorizes the call; the request runs on an I/O thread and the reply is
        // handled on the main thread.
        evilApi.connectPhoneNumber(userManager.getAccessToken(), new PhoneNumberBody(e164))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updatedUser -> {
                    // The updated user is stored even if the fragment has since detached; only the
                    // UI work and the load need the activity.
                    userManager.updateCurrentUser(updatedUser);
                    final Activity activity = getActivity();
                    if(activity != null) {
                        setUIConnected(true);
                        // Uses the number just submitted as the one to exclude, rather than
                        // reading it back from the stored user.
                        getContacts(gson, activity, e164);
                    }
                }, throwable -> {
                    // On failure the Digits session is cleared and the UI shows disconnected. The
                    // retry action resubmits the same number without verifying again.
                    Digits.getSessionManager().clearActiveSession();
                    setUIConnected(false);
                    ErrorSnackbar.logSnackbar(throwable, "Error loading contacts.", getActivity(), "Error Code: Cockatoo! Failed to connect contacts.", "Try again.", snackbar -> submitUserPhoneNumber(e164));
                });
    }

    /**
     * The parameter shadows the user field, which this method leaves unchanged. A load starts only
     * when this updated user has contacts backed up, permission is held and no load is running.
     */
    public void onUserUpdated(final User user) {
        final Activity activity = getActivity();
        if(activity != null) {
            if(user.isContactsBackedUp() && hasContactsPermission(activity) && !gettingContacts) {
                getContacts(gson, activity, user.getPhoneNumber());
            }
        }
    }
}
