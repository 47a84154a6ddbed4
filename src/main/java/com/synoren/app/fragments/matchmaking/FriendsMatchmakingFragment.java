/*
 * Runs the lobby screen for a game played with friends: it joins a given game or creates one for
 * the mode, then keeps the screen in step with server updates until play begins. On resume it
 * first subscribes a handler to a relay, then starts the join chain, which pushes the set-up game
 * into that relay and afterwards streams game updates into updateGame. The relay handler builds
 * the adapters, chat drawer and server registration, while updateGame tracks readiness and
 * participants, refreshes the start panel and opens the game screen once the state moves from NEW
 * to PLAYING. Subscriptions live in a composite made on resume and dropped on pause.
 */
package com.synoren.app.fragments.matchmaking;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDrawable;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synoren.api.model.User;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.GameRules;
import com.synoren.api.model.game.Participant;
import com.synoren.api.model.stats.PlayerStatsManager;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.fragments.chat.ChatFragment;
import com.synoren.app.fragments.dialog.EvilAlertDialog;
import com.synoren.app.fragments.events.JoinedGameEvent;
import com.synoren.app.fragments.game.AvatarNameViewAdapter;
import com.synoren.app.fragments.game.DeckPickerFragment;
import com.synoren.app.fragments.game.PlayerCardAdapter;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.app.view.PlayerStatsCardView;
import com.synoren.audio.AudioManager;
import com.synoren.game.GameCacheManager;
import com.synoren.game.GameManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.util.ErrorSnackbar;
import com.synoren.util.ResizeImageSpan;
import com.synoren.util.Utils;
import com.synoren.util.views.PeekableDrawerLayout;
import com.synoren.util.views.PeekableDrawerListener;
import com.jakewharton.rxrelay.PublishRelay;

import javax.inject.Inject;

import org.solovyev.android.views.llm.LinearLayoutManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class FriendsMatchmakingFragment extends BaseFragment {

    /**
     * Bundle keys read back in onCreate; GAME is optional and is left out when newInstance gets no
     * game.
     */
    public static final String GAME = "GAME";
    public static final String MODE = "MODE";
    public static final String MODE_NAME = "MODE_NAME";

    /**
     * Tag under which the chat child fragment replaces whatever is in the chat frame.
     */
    private static final String CHAT_FRAGMENT = "CHAT_FRAGMENT";

    private AvatarNameViewAdapter adapter;
    private PlayerCardAdapter playerCardAdapter;
    private String mode;
    private String modeName;

    @Inject
    UserManager userManager;

    @Inject
    PlayerStatsManager playerStatsManager;

    @Inject
    NavigationManager navigationManager;

    @Inject
    Server server;

    /**
     * Holds the subscriptions of one resumed period. onResume makes a new one each time because
     * onPause unsubscribes it, and an unsubscribed composite would also unsubscribe anything added
     * to it afterwards.
     */
    private CompositeSubscription subscriptions;

    private GameManager gameManager;

    /**
     * The latest game known: taken from the arguments, then replaced by every update in
     * updateGame; null until one of these supplies it.
     */
    private Game game;
    /**
     * Set inside the join chain before the game is pushed into the relay, so setupAdapters already
     * sees it.
     */
    private GameRules gameRules;
    private User currentUser;

    @Bind(R.id.fragment_matchmaking_friends_tabs)
    TabLayout tabs;
    @Bind(R.id.fragment_matchmaking_friends_viewpager)
    ViewPager viewPager;
    @Bind(R.id.fragment_matchmaking_friends_drawer_layout)
    PeekableDrawerLayout drawer;

    @Bind(R.id.fragment_matchmaking_friends_startgame)
    Button gameStartReadyButton;

    @Bind(R.id.fragment_matchmaking_friends_toolbar_cake)
    TextView cake;
    @BindDrawable(R.drawable.cake_icon)
    Drawable cakeDrawable;

    @Bind(R.id.fragment_matchmaking_friends_toolbar_coin)
    TextView coin;
    @BindDrawable(R.drawable.eightbit_coin_small)
    Drawable coinDrawable;

    @Bind(R.id.fragment_matchmaking_friends_avatar_recyclerview)
    RecyclerView avatars;

    @Bind(R.id.fragment_matchmaking_friends_player_stats_card_view)
    public PlayerStatsCardView playerStatsCardView;

    /**
     * Carries the set-up game from the join chain to the handler in setupGame. It does not replay
     * earlier items, so setupGame must subscribe before joinGame can emit.
     */
    private PublishRelay<Game> gameSetupRelay;
    /**
     * Becomes true once an update lists the current user as a ready active participant; nothing
     * sets it back, so from then on the start button stays gone.
     */
    private boolean iAmReady;

    public static FriendsMatchmakingFragment newInstance(Game game, String mode, String modeName) {
        FriendsMatchmakingFragment fragment = new FriendsMatchmakingFragment();
        Bundle bundle = new Bundle();
        // A null game leaves the key out, so onCreate reads null and getGame later creates a game
        // for the mode.
        if (game != null) {
            bundle.putParcelable(GAME, game);
        }
        bundle.putString(MODE, mode);
        bundle.putString(MODE_NAME, modeName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // userManager is already usable here because onAttach, which runs the injection, is called
        // before onCreate.
        currentUser = userManager.getCurrentUser();
        gameManager = GameManager.get();

        Bundle arguments = getArguments();
        if (arguments != null) {
            game = arguments.getParcelable(GAME);
            mode = arguments.getString(MODE);
            modeName = arguments.getString(MODE_NAME);
        }

        // Made once per fragment instance, so the same relay survives every pause and resume.
        gameSetupRelay = PublishRelay.create();
        AudioManager.get().startGameSound("friend");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matchmaking_friends, container, false);
        ButterKnife.bind(this, view);
        viewPager.setAdapter(new FriendsMatchmakingPagerAdapter(getChildFragmentManager()));
        // With three pages and an offscreen limit of 2, all three tab fragments stay alive while
        // swiping between them.
        viewPager.setOffscreenPageLimit(2);
        tabs.setupWithViewPager(viewPager);

        avatars.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        return view;
    }

    @Override
    public void onStop() {
        if (game != null) {
            // Undoes the registerGameId done by the relay handler, using the current game's id,
            // which updates may have replaced.
            server.unregisterGameId(game.getGameId());
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tied to the lifecycle helper rather than the composite, so onPause does not end it.
        userManager.getUserUpdateObservable().compose(bindToLifecycle())
                .subscribe(o -> onUserUpdated((User) o));

        subscriptions = new CompositeSubscription();
        currentUser = userManager.getCurrentUser();
        // Shows the current coin and cake values at once instead of waiting for a user update.
        updateCurrency(currentUser);

        // Order matters: the relay handler must be subscribed before joinGame starts, or the
        // set-up game it pushes would be lost.
        subscriptions.add(setupGame());
        subscriptions.add(joinGame());

        if (userManager.hasNotChatted()) {
            drawer.peekDrawerUsingUglyReflection(2000L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        subscriptions.unsubscribe();
    }

    private Subscription setupGame() {
        return gameSetupRelay
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                            setupAdapters(s);
                            server.registerGameId(s.getGameId());

                            ChatFragment chatFragment = ChatFragment.newInstance(s);
                            getChildFragmentManager().beginTransaction().replace(R.id.fragment_matchmaking_friends_chat_frame, chatFragment, CHAT_FRAGMENT).commit();
                            drawer.requestDisallowInterceptTouchEvent(true);
                            drawer.setDrawerListener(new PeekableDrawerListener(drawer, chatFragment, userManager, getActivity()));
                            userManager.getDeckManager().updateDeckForGame(s.getGameId());
                            subscriptions.add(drawer.listenToChat(s.getGameId()));
                        },
                        throwable -> Timber.e(throwable, "Failed to setup the game in FriendsMatchmaking."));
    }

    private Subscription joinGame() {
        // Chain: getGame yields a game, setupGame turns its id into a pair of set-up game and
        // rules, and observeGameUpdates then streams every later state of that game into
        // updateGame on the main thread.
        return getGame()
                .flatMap(g -> gameManager.setupGame(g.getGameId())
                        .flatMap(s -> {
                            gameRules = s.second;
                            gameSetupRelay.call(s.first);
                            bus.post(new JoinedGameEvent(s.first));

                            // Passing the game on lets the next flatMap switch from setup to the
                            // update stream for the same id.
                            return Observable.just(s.first);
                        }))
                .flatMap(game1 -> gameManager.observeGameUpdates(game1.getGameId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(g -> updateGame((Game) g),
                        throwable -> Timber.e(throwable, "joinGame failed in FriendsMatchmakingFragment."));
    }

    // Creates a new game for the mode when none was passed in.
    private Observable<Game> getGame() {
        return game == null ? gameManager.postGames(null, mode) : Observable.just(game);
    }

    private void setupAdapters(Game game) {
        // Both adapters read gameRules, which the join chain stored before pushing the game.
        playerCardAdapter = new PlayerCardAdapter(this, game, gameRules, currentUser, server, playerStatsManager, userManager, navigationManager);
        playerStatsCardView.setAdapter(playerCardAdapter);

        // Takes the relay owned by playerCardAdapter, so that adapter has to be built first.
        adapter = new AvatarNameViewAdapter(getActivity(), game, gameRules, playerCardAdapter.getPlayerStatsCardRelay(), null);
        avatars.setAdapter(adapter);
    }

    final void updateGame(Game newGame) {
        Game oldState = game;
        game = newGame;
        // Navigates only on a real transition: an old NEW state followed by PLAYING. When oldState
        // is null, as on the first update for a freshly created game, it never navigates, and a
        // detached fragment skips it too.
        if (oldState != null && oldState.getState() == Game.GameState.NEW && game.getState() == Game.GameState.PLAYING && getActivity() != null) {
            navigationManager.loadGameFragment(getActivity(), game, gameRules);
        }

        for (Participant participant : game.getActiveParticipants()) {
            // Matches by id against the current user; any ready entry sets the flag, while an
            // unready one leaves it unchanged.
            if (participant.getId().equals(currentUser.getUserId()) && participant.isReady()) {
                iAmReady = true;
            }
        }

        // While the game is NEW, every update refreshes the panel.
        if (game.getState() == Game.GameState.NEW) {
            refreshGameStartPanel();
        }

        // In other states the panel is refreshed only on the first update or when the active
        // participant list changes.
        if (oldState == null || !game.getActiveParticipants().equals(oldState.getActiveParticipants())) {
            refreshGameStartPanel();
        }

        // Still null until the relay handler has run setupAdapters.
        if (playerCardAdapter != null) {
            playerCardAdapter.updateParticipants(newGame);
        }
    }

    public void refreshGameStartPanel() {
        if (adapter != null) {
            adapter.updateParticipants(game);
        }

        // Example: a user who is not ready with 2 active participants sees an invisible button
        // that still keeps its layout space, and with 3 or more a visible one; once ready, the
        // button is gone and takes no space.
        if (iAmReady) {
            gameStartReadyButton.setVisibility(View.GONE);
        } else {
            if (game.getActiveParticipants().size() < 3) {
                gameStartReadyButton.setVisibility(View.INVISIBLE);
            } else {
                gameStartReadyButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.fragment_matchmaking_friends_startgame)
    void onStartClicked() {
        if (game != null) {
            // Success needs no action here, because the ready state comes back through the update
            // stream and sets iAmReady there; a failure shows a snackbar.
            subscriptions.add(gameManager.ready(game.getGameId())
                    .subscribe(r -> {
                            },
                            t -> ErrorSnackbar.logSnackbar(t, "Failed to ready in FriendsMatchmaking", getActivity(), getString(R.string.fragment_friends_matchmaking_failed_to_start))));
        }
    }

    @OnClick(R.id.fragment_matchmaking_friends_exit)
    void onClickExitGame() {
        if (game != null) {
            GameCacheManager.GameCache cache = gameManager.getCache(game.getGameId());
            // Either cache flag being present and true means others may already be joining, so
            // leaving asks for confirmation first.
            if ((cache.has("shared_link_to_game") && cache.getBoolean("shared_link_to_game")) ||
                    (cache.has("invited_to_game") && cache.getBoolean("invited_to_game"))) {
                new EvilAlertDialog()
                        .setTitle("Are you sure?")
                        .setBody("You've shared this game with friends already. Are you sure you want to quit?")
                        .setPositiveButton("Yes")
                        .setNegativeButton("No")
                        .onDismiss(status -> {
                            // Only the positive choice leaves and pops; any other status keeps the
                            // user in the lobby.
                            switch (status) {
                                case Positive:
                                    gameManager.leave(game.getGameId());
                                    getActivity().getSupportFragmentManager().popBackStack();
                                    break;
                            }
                        })
                        .show(getChildFragmentManager(), "QuitGameDialog");
            } else {
                // Nothing was shared, so the screen closes and the game is left without asking.
                getActivity().getSupportFragmentManager().popBackStack();
                gameManager.leave(game.getGameId());
            }
        } else {
            // No game exists yet, so there is nothing to leave; only the screen is closed.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public void onUserUpdated(User user) {
        // Updates when the user's decks, coins or cake differ from the ones already held. Other
        // changes are ignored.
        if (currentUser != null && user != null && (!user.getDecks().equals(currentUser.getDecks())
                || user.getCoins() != currentUser.getCoins() || user.getCake() != currentUser.getCake())) {
            currentUser = user;
            updateCurrency(currentUser);
        }
    }

    private void updateCurrency(User user) {
        // Both icons are scaled to 12 dp.
        ResizeImageSpan coinSpan = new ResizeImageSpan(coinDrawable, "", Utils.dpToPx(getActivity(), 12));
        ResizeImageSpan cakeSpan = new ResizeImageSpan(cakeDrawable, "", Utils.dpToPx(getActivity(), 12));
        SpannableStringBuilder span = new SpannableStringBuilder();

        // Example: cake 5 gives "5  " of length 3; the span covers index 2 to 3, so the icon
        // replaces the second space and the first space separates it from the number.
        span.append(Integer.toString(user.getCake())).append("  ");
        span.setSpan(cakeSpan, span.length() - 1, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cake.setText(span);
        span.clear();
        span.append(Integer.toString(user.getCoins())).append("  ");
        span.setSpan(coinSpan, span.length() - 1, span.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        coin.setText(span);
    }

    @Override
    public boolean onBackPressed() {
        // An open right drawer consumes the back press by closing; otherwise false lets the press
        // go on.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
            return true;
        }


        return false;
    }

    class FriendsMatchmakingPagerAdapter extends FragmentPagerAdapter {

        /**
         * Indexed by page position, so its order must match the cases in getItem.
         */
        private final String titles[] = {"Invite Friends", "Decks On/Off", "Nearby"};

        public FriendsMatchmakingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return FriendGamesFragment.newInstance(game);
                case 1:
                    return DeckPickerFragment.newInstance(game, false);
                case 2:
                    return new NearbyGamesFragment();
                default:
                    // Any position outside 0 to 2 is rejected here.
                    throw new IndexOutOfBoundsException("FriendsMatchmakingPagerAdapter getItem trying to access index " + position + " which does not exist");
            }
        }

        @Override
        public int getCount() {
            // Must agree with the three titles and the three cases in getItem.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
