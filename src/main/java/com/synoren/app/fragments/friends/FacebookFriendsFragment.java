/*
 * Shows the current user's Facebook friends who also have accounts on the app's server, each with
 * a friend status, and lets the user connect or disconnect Facebook from the list footer. Loading
 * is an Rx chain: a Graph API call for me/friends on an io thread, then a server lookup that maps
 * those Facebook ids to user ids, zipped with the invitation list into rows that go to the adapter
 * on the main thread. A load is triggered by the invitation subscription made in onAttach, by
 * onResume and by user updates, and requestingFriends stops those triggers from overlapping.
 * Connecting goes through the Facebook LoginManager, whose result arrives through the activity
 * calling onFacebookResult and is then registered with the server; disconnecting asks the server,
 * clears the SDK token and resets the UI.
 */
package com.synoren.app.fragments.friends;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synoren.api.model.User;
import com.synoren.api.model.friends.EvilFacebookFriend;
import com.synoren.api.model.friends.EvilIdPair;
import com.synoren.api.model.friends.FacebookFriend;
import com.synoren.api.model.invitation.Invitation;
import com.synoren.api.model.login.FacebookId;
import com.synoren.app.EvilApp;
import com.synoren.app.MainActivity;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.game.InvitationManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.server.ServerRequest;
import com.synoren.util.ErrorSnackbar;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class FacebookFriendsFragment extends BaseFragment implements MainActivity.OnFacebookResultListener {

    /**
     * Created in onAttach. registerFacebook hooks the login callback to it and onFacebookResult
     * feeds it activity results, so the login callback only fires if the activity forwards those
     * results here.
     */
    private CallbackManager callbackManager;
    private GameRequestDialog requestDialog;
    private EvilApp evilApp;

    @Inject Server server;
    @Inject UserManager userManager;

    @Bind(R.id.fragment_facebook_friends_listview) ListView listview;
    @Bind(R.id.fragment_facebook_friends_connect) View connectView;
    @Bind(R.id.fragment_facebook_friends_with_text) TextView friendsWithText;
    @Bind(R.id.fragment_facebook_friends_progress) ProgressBar progress;
    /**
     * Built in onCreateView around the list footer. setUIConnected and the connect and disconnect
     * flows dereference it, so they depend on the view having been created.
     */
    private FooterHolder footerHolder;
    private FacebookFriendsAdapter adapter;
    private User user;
    private InvitationManager invitationManager;
    /**
     * Null until the invitation subscription in onAttach first emits. requestFacebookFriends calls
     * toList on it, and onResume and onUserUpdated check it for null before starting a load.
     */
    private Observable<Invitation> invitationObservable;
    /**
     * Set while a friends load is in flight and cleared on both success and error. The invitation
     * subscription, onResume and onUserUpdated check it, so they skip starting another load while
     * one is outstanding.
     */
    private boolean requestingFriends = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);

        // The SDK is initialised before the CallbackManager and GameRequestDialog are created.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        evilApp = EvilApp.get(activity);
        ((MainActivity) activity).registerOnFacebookResultListener(this);
        user = userManager.getCurrentUser();
        invitationManager = userManager.getInvitationManager();
        // Each emission replaces the stored invitation observable. If the account is already
        // backed up on Facebook and no load is running, a fresh friends load starts, which is how
        // loading begins after attach.
        invitationManager.getInvitationSubscription()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(invitationObs -> {
                    invitationObservable = invitationObs;
                    if (user.isFacebookBackedUp() && !requestingFriends) {
                        requestFacebookFriends(AccessToken.getCurrentAccessToken());
                    }
                }, throwable -> Timber.e(throwable, "Failed to getInvitationSubscription"));
        requestDialog = new GameRequestDialog(activity);
    }

    @Override
    public void onDetach() {
        ((MainActivity) getActivity()).unregisterOnFacebookResultListener(this);
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so evilApp is already set. The adapter outlives view recreation,
        // and onResume attaches it to each newly bound list view.
        adapter = new FacebookFriendsAdapter(this, evilApp.getEvilApi(), userManager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_facebook_friends, container, false);
        ButterKnife.bind(this, view);
        // The footer is inflated with no parent and added to the list, so it sits below the friend
        // rows. Its views are bound through FooterHolder, separately from this fragment's own
        // binding.
        View footer = inflater.inflate(R.layout.fragment_facebook_friends_footer, null, false);
        footerHolder = new FooterHolder(footer);
        listview.addFooterView(footer);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // bindToLifecycle ties this per-resume subscription to the fragment's lifecycle. Each
        // update goes to onUserUpdated.
        userManager.getUserUpdateObservable()
                .compose(bindToLifecycle())
                .subscribe(this::onUserUpdated);

        listview.setAdapter(adapter);

        // Refreshed from userManager so the checks below use the current account state.
        user = userManager.getCurrentUser();

        AccessToken token = AccessToken.getCurrentAccessToken();

        // The connected UI needs both a Facebook-backed account and a live SDK token. If the
        // account is backed up but the token is null, the disconnected UI shows and the account is
        // then unlinked on the server. Otherwise a load starts when invitations are ready and none
        // is running; requestFacebookFriends does nothing with a null token.
        setUIConnected(user.isFacebookBackedUp() && token != null);

        if (user.isFacebookBackedUp() && token == null) {
            unregisterFacebookAccount();
        } else if (invitationObservable != null && !requestingFriends) {
            requestFacebookFriends(token);
        }
    }

    /**
     * Connected shows the friends header, the invite button and its text, and labels the main
     * button Disconnect in normal weight. Disconnected hides those, shows the connect prompt and
     * bolds a Connect label.
     */
    private void setUIConnected(boolean connected) {
        friendsWithText.setVisibility(connected ? View.VISIBLE : View.GONE);
        footerHolder.showAll.setVisibility(connected ? View.VISIBLE : View.GONE);
        footerHolder.textView.setVisibility(connected ? View.VISIBLE : View.GONE);
        footerHolder.button.setText(connected ? R.string.fragment_facebook_friends_disconnect : R.string.fragment_facebook_friends_connect);
        footerHolder.button.setTypeface(footerHolder.button.getTypeface(), connected ? Typeface.NORMAL : Typeface.BOLD);
        connectView.setVisibility(connected ? View.GONE : View.VISIBLE);
    }

    /**
     * A null token makes this a no-op, leaving requestingFriends and the spinner untouched.
     */
    private void requestFacebookFriends(final AccessToken token) {
        if (token != null) {
            requestingFriends = true;
            progress.setVisibility(View.VISIBLE);
            parseGraphRequest(token, "me/friends")
                    .compose(bindToLifecycle())
                    .flatMap(facebookFriends -> {
                        Observable<List<EvilIdPair>> userObs = matchFacebookFriends(facebookFriends);
                        Observable<List<FacebookFriend>> fbObs = Observable.just(facebookFriends);
                        Observable<List<Invitation>> inviteObservable = invitationObservable.toList();
                        return Observable.zip(userObs, fbObs, inviteObservable, this::generateEvilFacebookFriends);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(evilFacebookFriends -> {
                        requestingFriends = false;
                        // The result can arrive after the view is destroyed. The flag is cleared
                        // regardless, but the spinner and adapter are touched only while a view
                        // exists.
                        if (getView() != null) {
                            progress.setVisibility(View.GONE);
                            adapter.clear();
                            adapter.addAll(evilFacebookFriends);
                        }
                    }, throwable -> {
                        requestingFriends = false;
                        progress.setVisibility(View.GONE);
                        // Graph API errors arrive wrapped as FacebookResponseThrowable from
                        // parseGraphRequest. A LOGIN_RECOVERABLE error with an attached activity
                        // is handed to LoginManager so the user can repair the login, and any
                        // other Facebook error unlinks the account. Other failures, such as
                        // network, parsing or the server lookup, show a snackbar whose Try Again
                        // reruns this load with the same token.
                        if (throwable instanceof FacebookResponseThrowable) {
                            FacebookResponseThrowable exception = (FacebookResponseThrowable) throwable;
                            Activity activity = getActivity();
                            GraphResponse response = exception.getFacebookResponse();
                            if (response != null && response.getError() != null && response.getError().getErrorType() != null
                                    && response.getError().getErrorType().equals("LOGIN_RECOVERABLE") && activity != null) {
                                LoginManager.getInstance().resolveError(activity, response);
                            } else {
                                Timber.e(throwable, "facebook error");
                                unregisterFacebookAccount();
                            }
                        } else {
                            ErrorSnackbar.logSnackbar(throwable, "Error while retrieving Facebook Friends.",
                                    getActivity(), "Error Code: Cowlick! Error getting Facebook friends.",
                                    "Try Again", snackbar -> requestFacebookFriends(token));
                        }
                    });
        }
    }

    /**
     * Builds one row per server id pair, in server order. Each pair takes the first Facebook
     * friend with the same Facebook id, or null if none matches. Every FRIEND invitation to or
     * from that user id is then scanned in order: PENDING sets PENDING, ACCEPTED sets FRIEND, and
     * other states change nothing. So invitations [accepted, pending] for one user give PENDING,
     * and with no matching invitation the status stays ADD.
     */
    final List<EvilFacebookFriend> generateEvilFacebookFriends(List<EvilIdPair> evilIdPairs, List<FacebookFriend> facebookFriends, List<Invitation> invitations) {
        List<EvilFacebookFriend> evil = new ArrayList<>();
        for (EvilIdPair idPair : evilIdPairs) {
            FacebookFriend friend = null;
            FriendStatus status = FriendStatus.ADD;
            for (FacebookFriend fb : facebookFriends) {
                if (fb.getFacebookId().equals(idPair.getFacebookId())) {
                    friend = fb;
                    for (Invitation invite : invitations) {
                        if (invite.getType() == Invitation.InvitationType.FRIEND) {

                            if (invite.getTo().getId().equals(idPair.getUserId()) ||
                                    invite.getFrom().getId().equals(idPair.getUserId())) {
                                if (invite.getState() == Invitation.InvitationState.PENDING) {
                                    status = FriendStatus.PENDING;
                                } else if (invite.getState() == Invitation.InvitationState.ACCEPTED) {
                                    status = FriendStatus.FRIEND;
                                }
                            }
                        }
                    }
                    break;
                }
            }
            evil.add(new EvilFacebookFriend(idPair.getUserId(), friend, status));
        }
        return evil;
    }

    /**
     * Each subscription runs a new blocking Graph request on an io thread, asking only for id,
     * name and picture, and emits the parsed data array once. A response error is passed on as
     * FacebookResponseThrowable so the caller can inspect it, and anything thrown while parsing
     * also reaches onError.
     */
    private Observable<List<FacebookFriend>> parseGraphRequest(final AccessToken token, final String endpoint) {
        return Observable.create(new Observable.OnSubscribe<List<FacebookFriend>>() {
            @Override
            public void call(Subscriber<? super List<FacebookFriend>> subscriber) {
                try {
                    Bundle params = new Bundle();
                    params.putString("fields", "id,name,picture");
                    GraphRequest request = new GraphRequest(
                            token, endpoint, params, null /* no callback required*/);
                    request.setVersion(FacebookSettings.FACEBOOK_GRAPH_API_VERSION);
                    GraphResponse response = request.executeAndWait();
                    if (response.getError() != null) {
                        subscriber.onError(new FacebookResponseThrowable(response));
                    } else {
                        String jsonData = response.getJSONObject().get("data").toString();
                        List<FacebookFriend> list = evilApp.getGson().fromJson(jsonData, new TypeToken<List<FacebookFriend>>() {
                        }.getType());
                        subscriber.onNext(list);
                        subscriber.onCompleted();
                    }
                } catch (Throwable t) {
                    subscriber.onError(t);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Collects the friends' Facebook ids, sends them as a JSON array to the server's
     * usersForAccounts lookup under the facebook account type, and emits the response's array
     * field parsed as id pairs. The server answers through a listener, so the create block turns
     * that answer into one onNext followed by onCompleted. Parse failures and failures while
     * starting the request go to onError.
     */
    private Observable<List<EvilIdPair>> matchFacebookFriends(final List<FacebookFriend> friends) {
        return Observable.just(friends).map(ignored -> {
            List<String> ids = new ArrayList<>(friends.size());
            for (FacebookFriend friend : friends) {
                ids.add(friend.getFacebookId());
            }
            return ids;
        }).flatMap(strings -> Observable.create(new Observable.OnSubscribe<List<EvilIdPair>>() {
            @Override
            public void call(Subscriber<? super List<EvilIdPair>> subscriber) {
                try {
                    server.usersForAccounts("facebook", new JSONArray(strings)).onResponse(new ServerRequest.OnServerResponseListener() {
                        @Override
                        public void onResponse(JSONObject json) {
                            try {
                                List<EvilIdPair> users = evilApp.getGson().fromJson(json.get("array").toString(), new TypeToken<List<EvilIdPair>>() {
                                }.getType());
                                subscriber.onNext(users);
                                subscriber.onCompleted();
                            } catch (Throwable t) {
                                subscriber.onError(t);
                            }
                        }
                    }).transact();
                } catch (Throwable t) {
                    subscriber.onError(t);
                }
            }
        })).subscribeOn(Schedulers.io());
    }

    /**
     * Puts a spinner in place of the button label, registers the login callback and starts a
     * Facebook login asking for user_friends. Success passes the Facebook user id to the server,
     * cancel hides the spinner, and error restores the Connect label and shows a snackbar.
     */
    private void registerFacebook() {
        footerHolder.button.setText("");
        footerHolder.progressbar.setVisibility(View.VISIBLE);
        // Registration comes before the login starts, so the result forwarded through
        // onFacebookResult reaches this callback.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        String facebookId = loginResult.getAccessToken().getUserId();
                        registerFacebookWithServer(facebookId);
                    }

                    @Override
                    public void onCancel() {
                        footerHolder.progressbar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        footerHolder.button.setText(R.string.fragment_facebook_friends_connect);
                        footerHolder.progressbar.setVisibility(View.INVISIBLE);
                        ErrorSnackbar.logSnackbar(e, "Error while connecting Facebook.",
                                getActivity(), "Error Code: Froggy! Error connecting to Facebook. Please try again,");
                    }
                });
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Collections.singletonList("user_friends"));
    }

    /**
     * Links the Facebook id to the current account on the server. On success, and only while a
     * view exists, the footer switches to Disconnect, the returned user replaces the cached one,
     * the connected UI shows and a friends load starts with the current token. On failure the
     * Connect label comes back, and Try Again resends the same id.
     */
    private void registerFacebookWithServer(final String facebookId) {
        evilApp.getEvilApi().connectFacebookAccount(userManager.getAccessToken(), new FacebookId(facebookId))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updatedUser -> {
                    if (getView() != null) {
                        footerHolder.progressbar.setVisibility(View.INVISIBLE);
                        footerHolder.button.setText(R.string.fragment_facebook_friends_disconnect);
                        userManager.updateCurrentUser(updatedUser);
                        setUIConnected(true);
                        requestFacebookFriends(AccessToken.getCurrentAccessToken());
                    }
                }, throwable -> {
                    footerHolder.button.setText(R.string.fragment_facebook_friends_connect);
                    footerHolder.progressbar.setVisibility(View.INVISIBLE);
                    ErrorSnackbar.logSnackbar(throwable, "Error while connecting Facebook to Evil Apples.",
                            getActivity(), "Error Code: Sunken! Error updating your account.",
                            "Try Again", snackbar -> registerFacebookWithServer(facebookId));
                });
    }

    /**
     * Called from the disconnect dialog, from onResume when the token is missing, and after
     * unrecoverable Facebook errors. After the server unlinks Facebook, the SDK token is cleared
     * and the returned user is cached even with no view; the list is emptied only while a view
     * exists. On failure the Disconnect label is restored and Try Again is offered.
     */
    private void unregisterFacebookAccount() {
        footerHolder.button.setText("");
        footerHolder.progressbar.setVisibility(View.VISIBLE);
        server.unregisterFacebookObservable()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updatedUser -> {
                    AccessToken.setCurrentAccessToken(null);
                    userManager.updateCurrentUser(updatedUser);
                    if (getView() != null) {
                        footerHolder.progressbar.setVisibility(View.INVISIBLE);
                        setUIConnected(false);
                        adapter.clear();
                    }
                }, throwable -> {
                    footerHolder.button.setText(R.string.fragment_facebook_friends_disconnect);
                    footerHolder.progressbar.setVisibility(View.INVISIBLE);
                    ErrorSnackbar.logSnackbar(throwable, "Error while connecting Facebook to Evil Apples.",
                            getActivity(), "Error Code: Unicorn! Error updating your account.",
                            "Try Again", snackbar -> unregisterFacebookAccount());
                });
    }

    /**
     * Holds the list footer's views and click handlers. As an inner class, its handlers can reach
     * the fragment's userManager, request dialog and connect and disconnect methods.
     */
    class FooterHolder {

        @Bind(R.id.fragment_facebook_friends_show_text) TextView textView;
        @Bind(R.id.fragment_facebook_friends_show_button) Button showAll;
        @Bind(R.id.fragment_facebook_friends_button) Button button;
        @Bind(R.id.fragment_facebook_friends_progressbar) ProgressBar progressbar;

        public FooterHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * The button acts on the cached account: a backed-up account gets a confirmation dialog
         * whose positive button disconnects, and any other account starts the Facebook login.
         */
        @OnClick(R.id.fragment_facebook_friends_button)
        void facebookFriendButtonClick() {
            User user = userManager.getCurrentUser();
            if (user.isFacebookBackedUp()) {
                new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                        .setTitle(R.string.fragment_facebook_disconnect_dialog_title)
                        .setMessage(R.string.fragment_facebook_disconnect_dialog_message)
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(R.string.fragment_facebook_friends_disconnect, (dialog, which) -> unregisterFacebookAccount())
                        .show();
            } else {
                registerFacebook();
            }
        }

        /**
         * Opens the Facebook game request dialog, created in onAttach, with the invite title and
         * message.
         */
        @OnClick(R.id.fragment_facebook_friends_show_button)
        void showAllClick() {

            GameRequestContent content = new GameRequestContent.Builder()
                    .setTitle(evilApp.getString(R.string.invite_facebook_friends_title))
                    .setMessage(evilApp.getString(R.string.invite_facebook_friends_message)).build();
            requestDialog.show(content);
        }
    }

    /**
     * Called by MainActivity with activity results. Passing them to callbackManager is what
     * delivers the login outcome to the callback registered in registerFacebook.
     */
    @Override
    public void onFacebookResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads friends when an update shows a backed-up account, provided invitations have arrived
     * and no load is running.
     */
    public void onUserUpdated(User user) {
        if (user.isFacebookBackedUp() && invitationObservable != null && !requestingFriends) {
            requestFacebookFriends(AccessToken.getCurrentAccessToken());
        }
    }
}
