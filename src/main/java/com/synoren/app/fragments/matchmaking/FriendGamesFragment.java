/*
 * Shows the friends who can be invited to the current game, and keeps the server updated with the
 * device location for that game. The game comes from the arguments or later from a joined-game
 * event, both through joinNewGame. onResume opens two streams, invitations and throttled
 * locations, in a CompositeSubscription that onPause tears down. Once the game, the invitation
 * observable and the current user are all present, updateFriends asks the invitation manager for
 * each friend's status and hands the list to InviteFriendAdapter, which switches between the grid
 * and the no-friends text. The share button sends a join link through the system chooser.
 */
package com.synoren.app.fragments.matchmaking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.model.User;
import com.synoren.api.model.friends.EvilInvitationFriend;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.invitation.Invitation;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.fragments.events.JoinedGameEvent;
import com.synoren.app.fragments.friends.ManageFriendsFragment;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.GameManager;
import com.synoren.game.UserManager;
import com.synoren.location.LocationRelay;
import com.synoren.server.Server;
import com.synoren.util.ErrorSnackbar;
import com.synoren.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class FriendGamesFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the game and onCreate reads it back.
     */
    public static final String GAME = "GAME";

    @Inject
    Server server;
    @Inject
    UserManager userManager;
    @Inject
    NavigationManager navigationManager;
    @Inject
    AnalyticsManager analyticsManager;
    @Bind(R.id.fragment_friends_game_recyclerview)
    RecyclerView friendsList;
    @Bind(R.id.fragment_friends_game_no_friends)
    TextView noFriends;

    /**
     * Set from GameManager.get() in onCreate; used to leave the game on back and to flag the
     * game's cache when it is shared.
     */
    private GameManager gameManager;

    private InviteFriendAdapter friendsListAdapter;
    private CompositeSubscription subscriptions;
    private Game game;
    /**
     * Latest location seen while no game was set; cleared once a game exists, and pushed to the
     * server when joinNewGame runs.
     */
    private Location location;
    /**
     * Latest observable emitted by the invitation stream; it stays null until that stream first
     * emits, and updateFriends does nothing while it is null.
     */
    private Observable<Invitation> invitationObservable;
    private User currentUser;

    /**
     * With a null game no arguments are set, so onCreate leaves game null and the fragment waits
     * for a joined-game event.
     */
    public static FriendGamesFragment newInstance(final Game game) {
        final FriendGamesFragment fragment = new FriendGamesFragment();
        if (game != null) {
            Bundle args = new Bundle();
            args.putParcelable(GAME, game);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        // Injection follows the super call and has to happen before onCreate, which reads
        // userManager straight away.
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current user is read only here; if it is null, updateFriends never builds the list.
        currentUser = userManager.getCurrentUser();
        gameManager = GameManager.get();
        Bundle args = getArguments();
        if (args != null) {
            game = args.getParcelable(GAME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends_game, container, false);
        ButterKnife.bind(this, view);

        friendsListAdapter = new InviteFriendAdapter();

        // Uses the full display width in pixels, not the width of the container.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Example: if dpToPx turns 80dp into 240 pixels, a width of 1080 gives 1080 / 240 = 4
        // columns, with the remainder dropped by integer division.
        int width = size.x;

        // One column per 80dp of screen width
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), width / Utils.dpToPx(getActivity(), 80));

        friendsList.setLayoutManager(layoutManager);
        friendsList.setAdapter(friendsListAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new composite each time, because once onPause has unsubscribed one, anything later
        // added to it is unsubscribed at once.
        subscriptions = new CompositeSubscription();
        // A game from the arguments is joined only after subscriptions exists, since updateFriends
        // adds to it.
        if (game != null) {
            joinNewGame(game);
        }

        // Each emission is itself an observable of invitations; it is stored and the friend list
        // is rebuilt with it.
        subscriptions.add(
                userManager.getInvitationManager().getInvitationSubscription()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(invitationObs -> {
                                    invitationObservable = invitationObs;
                                    updateFriends();
                                },
                                throwable -> {
                                    Timber.d(throwable, "Unable to subscribe to invitations.");
                                    // The snackbar is shown only while the fragment still has an
                                    // activity; the error is logged either way.
                                    final Activity activity = getActivity();
                                    if (activity != null) {
                                        ErrorSnackbar.displayErrorSnackbar(activity,
                                                "Error code: ! We were unable complete your request. Please exit and try again.");
                                    }
                                }));


        // throttleFirst passes the first location in each 3-second window and drops the rest, so
        // this stream sends at most one update every 3 seconds.
        subscriptions.add(LocationRelay.get().getLocation()
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(location -> {
                    // With a game, each location goes straight to the server and any stored one is
                    // cleared; without one, only the newest is kept for joinNewGame.
                    if (game != null) {
                        this.location = null;
                        updateGameWithLocation(location);
                    } else {
                        this.location = location;
                    }
                }));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends both streams and any friend-list subscriptions added by updateFriends; onResume
        // builds a fresh set.
        subscriptions.unsubscribe();
    }

    @Override
    public boolean onBackPressed() {
        if (this.game != null) {
            Timber.d("Quitting game");
            // Leaves by game id; the method returns false in every case.
            gameManager.leave(game.getGameId());
        }
        return false;
    }

    private void updateFriends() {
        // All three must be present. The invitation stream and joinNewGame both call this, so
        // whichever supplies the last missing piece triggers the build; each call adds another
        // subscription to the composite.
        if (game != null && invitationObservable != null && currentUser != null) {
            // The current user's friends are streamed with Observable.from and matched against the
            // game's invitations by the invitation manager.
            subscriptions.add(userManager.getInvitationManager().getInvitationStatusForGame(game, invitationObservable, Observable.from(currentUser.getFriends()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(evilInvitationFriends -> friendsListAdapter.addAll(evilInvitationFriends),
                                    throwable -> {
                                        ErrorSnackbar.logSnackbar(throwable, "Unable to create friends list", getActivity(), "Error code: Frankfurter! We were unable to load your friends. Please exit and try again.");
                                    }
                            )
            );
        }
    }

    private void updateGameWithLocation(final Location location) {
        // The result is ignored and failures are only logged; this subscription sits outside the
        // composite, so onPause does not end it.
        server.putGameInfoObservable(game.getGameId(), location)
                .subscribe(empty -> {
                }, throwable -> {
                    Timber.e(throwable, "Failed to putGameInfoObservable");
                });
    }

    private void joinNewGame(final Game game) {
        // game has to be set first because updateFriends checks it.
        this.game = game;
        updateFriends();
        // A location stored before any game existed is sent now; later ones go straight to the
        // server from the location stream.
        if (location != null) {
            updateGameWithLocation(location);
        }
    }

    @Subscribe
    public void onJoinedGame(JoinedGameEvent event) {
        // A game that arrives this way replaces any current one and rebuilds the friend list.
        joinNewGame(event.getGame());
    }

    @OnClick(R.id.fragment_friends_game_share)
    void onClickShareGame() {
        // Does nothing until a game is set.
        if (game != null) {
            final String linkText = "https://join.example/g/" + game.getGameId() + "/";
            // The cache is flagged as shared before the chooser opens, whether or not the user
            // finishes sharing.
            gameManager.getCache(game.getGameId()).set("shared_link_to_game", true);
            final Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TITLE, "Let's Play Evil Apples!");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Let's play Evil Apples! Tap the link to join: \n\n" + linkText);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share game link"));
        }
    }

    @OnClick(R.id.fragment_friends_game_find_friends)
    void onClickFindFriends() {
        // Opens friend management on its friends tab.
        navigationManager.loadManageFriendsFragment(getActivity(), ManageFriendsFragment.StartingFragment.FRIENDS);
    }

    /**
     * Grid of invitable friends. It is filled only through addAll from updateFriends, which runs
     * only once a game is set, so game.getGameId() in onCreateViewHolder has a game to read.
     */
    private class InviteFriendAdapter extends RecyclerView.Adapter<EvilInvitationFriendHolder> {

        List<EvilInvitationFriend> friends = new ArrayList<>();

        public InviteFriendAdapter() {
        }

        @Override
        public EvilInvitationFriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row's layout params come from the grid's defaults
            // rather than from the layout file.
            return new EvilInvitationFriendHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_avatar_name, null), getActivity(), game.getGameId(), FriendGamesFragment.this, userManager, analyticsManager);
        }

        @Override
        public void onBindViewHolder(EvilInvitationFriendHolder holder, int position) {
            holder.bind(friends.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder made for one position is never
            // reused for another.
            return position;
        }

        @Override
        public int getItemCount() {
            return friends.size();
        }

        public void addAll(List<EvilInvitationFriend> evilInvitationFriends) {
            // A null list and an empty list both count as no friends.
            boolean hasFriends = evilInvitationFriends != null && evilInvitationFriends.size() > 0;

            // Exactly one of the no-friends text and the grid is visible.
            noFriends.setVisibility(hasFriends ? View.GONE : View.VISIBLE);
            friendsList.setVisibility(hasFriends ? View.VISIBLE : View.GONE);

            // The contents are replaced rather than appended to, so repeated calls from
            // updateFriends never duplicate entries.
            friends.clear();
            if (evilInvitationFriends != null) {
                friends.addAll(evilInvitationFriends);
            }
            notifyDataSetChanged();
        }
    }
}
