/*
 * Shows the waiting screen for a blitz match before it starts. It either joins a given game or
 * asks the game manager for a random one in the chosen mode, then follows that game's updates
 * until it begins. While the view exists, each update refreshes the avatar row and player cards.
 * Each update is also pushed through a relay whose subscriber applies the rules, registers the
 * game id with the server and puts a chat fragment in a side drawer. Once the game reaches the
 * playing state, navigation moves to the game screen. Subscriptions live from onResume to onPause.
 */
package com.synoren.app.fragments.matchmaking;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synoren.api.model.User;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.GameRules;
import com.synoren.api.model.stats.PlayerStatsManager;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.fragments.chat.ChatFragment;
import com.synoren.app.fragments.game.AvatarNameViewAdapter;
import com.synoren.app.fragments.game.PlayerCardAdapter;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.app.view.PlayerStatsCardView;
import com.synoren.audio.AudioManager;
import com.synoren.game.GameManager;
import com.synoren.game.UserManager;
import com.synoren.server.Server;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.Utils;
import com.synoren.util.views.PeekableDrawerLayout;
import com.synoren.util.views.PeekableDrawerListener;
import com.jakewharton.rxrelay.PublishRelay;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class BlitzMatchmakingFragment extends BaseFragment {
    @Bind(R.id.fragment_matchmaking_blitz_avatar_recyclerview)
    public RecyclerView avatars;

    @Bind(R.id.fragment_matchmaking_earth_blitz)
    public ImageView earthImageView;

    @Bind(R.id.fragment_matchmaking_blitz_user_count)
    public TextView userCount;

    @Bind(R.id.fragment_matchmaking_blitz_title)
    public TextView title;

    /**
     * Format template for the players-needed row; setUpRules fills it with the minimum player
     * count from the rules.
     */
    @BindString(R.string.matchmaking_blitz_search_row_text)
    public String playersNeededText;
    @Bind(R.id.fragment_matchmaking_blitz_players_needed)
    public TextView playersNeeded;

    @BindString(R.string.matchmaking_blitz_timelimit_row_text)
    public String timeLimitText;
    @Bind(R.id.fragment_matchmaking_blitz_time_limit)
    public TextView timeLimit;

    @BindString(R.string.matchmaking_blitz_cake_row_text)
    public String winnerCakeText;
    @Bind(R.id.fragment_matchmaking_blitz_winner_cake)
    public TextView winnerCake;

    @Bind(R.id.fragment_matchmaking_blitz_player_stats_card_view)
    public PlayerStatsCardView playerStatsCardView;

    @Inject
    Server server;
    @Inject
    PlayerStatsManager playerStatsManager;
    @Inject
    UserManager userManager;
    @Inject
    NavigationManager navigationManager;
    @Inject
    SystemInfoManager systemInfoManager;

    private static final String CHAT_FRAGMENT = "CHAT_FRAGMENT";

    @Bind(R.id.fragment_matchmaking_blitz_drawer_layout)
    PeekableDrawerLayout drawer;

    private GameManager gameManager;

    public static final String MODE = "MODE";
    public static final String MODE_NAME = "MODE_NAME";
    public static final String GAME = "GAME";

    private AvatarNameViewAdapter adapter;
    private PlayerCardAdapter playerCardAdapter;

    /**
     * Carries each non-playing game update from the update stream to the subscriber made in
     * setupGame; as a publish relay it replays nothing, so updates sent while no one is subscribed
     * are lost.
     */
    private PublishRelay<Game> gameSetupRelay;

    private Game game;
    private String mode;
    private String modeName;
    private User user;
    /**
     * Null until the first setup response arrives in getGame, and after that it keeps the first
     * value it received.
     */
    private GameRules gameRules;
    private PeekableDrawerListener peekableDrawerListener;

    private CompositeSubscription subscriptions;
    private Subscription chatSubscription;

    // Creating new Instance for Fragment with configurations
    public static BlitzMatchmakingFragment newInstance(Game game, String mode, String modeName) {
        // Null arguments are left out of the bundle, so onCreate reads them back as null; a null
        // game means a random game is searched for in the given mode.
        BlitzMatchmakingFragment fragment = new BlitzMatchmakingFragment();
        Bundle bundle = new Bundle();
        if (game != null)
            bundle.putParcelable(GAME, game);
        if (mode != null)
            bundle.putString(MODE, mode);
        if (modeName != null)
            bundle.putString(MODE_NAME, modeName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.gameManager = GameManager.get();

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.game = bundle.getParcelable(GAME);
            this.mode = bundle.getString(MODE);
            this.modeName = bundle.getString(MODE_NAME);
            // The current user is only looked up when arguments exist; injection in onAttach runs
            // before onCreate, so userManager is already set here.
            this.user = userManager.getCurrentUser();
        }

        this.gameSetupRelay = PublishRelay.create();
        AudioManager.get().startGameSound(mode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_matchmaking_blitz, container, false);
        ButterKnife.bind(this, view);
        // check mode / mode name so we can show appropriate title
        if (!TextUtils.isEmpty(modeName)) {
            // The display name takes priority over the raw mode, and only its first letter is
            // upper-cased, so a name of "blitz" gives the title "New Blitz Game".
            title.setText(String.format("New %s Game", modeName.substring(0, 1).toUpperCase() + modeName.substring(1)));
        } else if (!TextUtils.isEmpty(mode)) {
            title.setText(String.format("New %s Game", mode.substring(0, 1).toUpperCase() + mode.substring(1)));
        }

        AnimatorSet earthSpin = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_matchmaking_earth_spin);
        earthSpin.setTarget(earthImageView);
        earthSpin.start();

        ImageView magnify = (ImageView) view.findViewById(R.id.fragment_matchmaking_mag);
        // Slides the magnifier between 0 and -20 dp horizontally over two seconds each way,
        // reversing forever, while the earth spins from its animator resource.
        ObjectAnimator moveMag = ObjectAnimator.ofFloat(magnify,
                "translationX", (float) Utils.dpToPx(getActivity(), 0), (float) Utils.dpToPx(getActivity(), -20)
        );
        moveMag.setDuration(2000);
        moveMag.setRepeatMode(ValueAnimator.REVERSE);
        moveMag.setRepeatCount(ValueAnimator.INFINITE);
        moveMag.start();

        // On the first creation of the view gameRules is still null, because it is only filled
        // when the first setup response arrives.
        playerCardAdapter = new PlayerCardAdapter(
                this,
                game,
                gameRules,
                user,
                server,
                playerStatsManager,
                userManager,
                navigationManager
        );
        playerStatsCardView.setAdapter(playerCardAdapter);

        // The avatar adapter gets the card adapter's relay, which ties the avatar row to the stats
        // card view.
        adapter = new AvatarNameViewAdapter(
                getActivity(),
                game,
                gameRules,
                playerCardAdapter.getPlayerStatsCardRelay(),
                null
        );

        LinearLayoutManager linearLayoutManager = new org.solovyev.android.views.llm.LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        avatars.setLayoutManager(linearLayoutManager);
        avatars.setAdapter(adapter);

        if (game != null) {
            // Here the old and new game are the same object, so updateGame always rebuilds the
            // avatar list when a given game is first shown.
            updateGame(this.game);
        }

        return view;
    }

    @Override
    public void onStop() {
        // Undoes the registerGameId that setupGame performs for the current game.
        if (game != null) {
            // unregister current game id
            server.unregisterGameId(game.getGameId());
        }

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        subscriptions = new CompositeSubscription();
        // The relay subscriber is added before the game stream subscribes, so the first update
        // pushed into gameSetupRelay already has a receiver.
        subscriptions.add(setupGame());

        subscriptions.add(getGame()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        x -> {
                            // do not allow any interaction with fragment / parent activity when fragment is not shown
                            if (getView() == null)
                                return;

                            // Once the game is playing, navigation hands it over to the game
                            // screen and the relay is not fed, so rules and chat setup are skipped
                            // for that update.
                            if (x.getState() == Game.GameState.PLAYING) {
                                navigationManager.loadGameFragment(getActivity(), x, gameRules);
                            } else {
                                updateGame(x);
                                gameSetupRelay.call(x);
                            }
                        },
                        throwable -> {
                            Timber.e(throwable, "getGame failed in BlitzMatchmakingFragment.");
                        }
                )
        );

        // Peek the chat drawer while the user hasn't chatted yet.
        if (userManager.hasNotChatted()) {
            drawer.peekDrawerUsingUglyReflection(2000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each onResume makes a fresh CompositeSubscription, because an unsubscribed composite
        // would immediately unsubscribe anything added to it later.
        subscriptions.unsubscribe();
    }

    /**
     * Handle back pressed
     *
     * @return true if the drawer was open and should be closed.
     */
    @Override
    public boolean onBackPressed() {
        // Back first closes an open chat drawer and reports the press as handled; otherwise it
        // leaves the current game and returns false, so the normal back handling still runs.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
            return true;
        } else if (game != null) {
            Timber.d("Quitting game");
            gameManager.leave(game.getGameId());
        }
        return false;
    }

    private Observable<Game> getGame() {
        Observable<Game> gameObservable;
        // A known game is wrapped as is; without one, a random game in the current mode is
        // searched for. Each result is then set up by id, which yields a pair of game and rules,
        // and the stream switches to that game's live updates.
        if (game == null) {
            gameObservable = gameManager.findRandomGame(mode);
        } else {
            gameObservable = Observable.just(game);
        }
        return gameObservable
                .flatMap(g -> gameManager.setupGame(g.getGameId())
                        .flatMap(res -> {
                            // Rules come only from the first setup, so later setups never replace
                            // rules that the adapters and setUpRules already use.
                            if (gameRules == null) {
                                gameRules = res.second;
                            }
                            return Observable.just(res.first);
                        })
                )
                .flatMap(g -> gameManager
                        .observeGameUpdates(g.getGameId())
                );
    }

    private void setUpRules() {
        // The time row is hidden when the rules have no timer; its text uses the random game
        // duration from system info rather than a rule value.
        timeLimit.setVisibility(gameRules.isHasTimer() ? View.VISIBLE : View.GONE);
        timeLimit.setText(String.format(getString(R.string.matchmaking_blitz_timelimit_row_text), String.valueOf(systemInfoManager.getRandomGameDuration())));
        playersNeeded.setText(String.format(playersNeededText, gameRules.getMinPlayers()));
        winnerCake.setText(String.format(winnerCakeText, gameRules.getCakeReward()));
    }

    public void refreshAvatarList() {
        adapter.updateParticipants(game);
        // Both the plural form and the number come from the count of active participants, so three
        // players selects the plural entry with 3 filled in.
        userCount.setText(
                getResources().getQuantityString(
                        R.plurals.fragment_blitz_matchmaking_num_players,
                        game.getActiveParticipants().size(),
                        game.getActiveParticipants().size()
                )
        );
    }

    private void updateGame(Game newGame) {
        Game oldGame = game;
        game = newGame;

        // Only a change from NEW to PLAYING between two updates pops this screen and opens the
        // game; a first update that is already playing has no old game and does not trigger it
        // here.
        if (oldGame != null &&
                oldGame.getState() == Game.GameState.NEW &&
                game.getState() == Game.GameState.PLAYING) {
            getActivity().getSupportFragmentManager().popBackStack();
            navigationManager.loadGameFragment(getActivity(), game, gameRules);
        }

        // The avatar list is rebuilt for the first game, when the same game object is passed
        // again, or when the active participants change.
        if (oldGame == null || oldGame == newGame || !game.getActiveParticipants().equals(oldGame.getActiveParticipants())) {
            refreshAvatarList();
        }

        // Player cards are updated on every call, whether or not the avatar list was rebuilt.
        if (playerCardAdapter != null)
            playerCardAdapter.updateParticipants(newGame);
    }

    @OnClick(R.id.fragment_matchmaking_blitz_quitgame)
    void onClickQuit() {
        // The screen is popped before leaving, and the leave request is only sent when a game is
        // known.
        getActivity().getSupportFragmentManager().popBackStack();
        if (game != null)
            gameManager.leave(game.getGameId());
    }

    private Subscription setupGame() {
        return gameSetupRelay
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        g -> {
                            setUpRules();
                            // Every update reapplies the rules and registers the game id again,
                            // and a new chat fragment replaces the one under the CHAT_FRAGMENT
                            // tag, so the drawer holds a chat for the latest update.
                            server.registerGameId(g.getGameId());

                            ChatFragment chatFragment = ChatFragment.newInstance(g);
                            FragmentManager fragmentManager = getChildFragmentManager();
                            fragmentManager.beginTransaction()
                                    .replace(R.id.fragment_matchmaking_blitz_chat_frame, chatFragment, CHAT_FRAGMENT)
                                    .commit();
                            // Asks the drawer's parents not to intercept touch events, so drags
                            // reach the drawer.
                            drawer.requestDisallowInterceptTouchEvent(true);

                            // A new listener is made for each chat fragment, so the drawer works
                            // with the current one.
                            peekableDrawerListener = new PeekableDrawerListener(drawer, chatFragment, userManager, getActivity());
                            drawer.setDrawerListener(peekableDrawerListener);
                            // Tied to the current subscription set, so it ends on the next
                            // onPause. It replaces the listener of the previous update.
                            if (chatSubscription != null) {
                                subscriptions.remove(chatSubscription);
                            }
                            chatSubscription = drawer.listenToChat(g.getGameId());
                            subscriptions.add(chatSubscription);
                        },
                        t -> {
                            Timber.e(t, "Failed to setupGame in BlitzMatchmakingFragment.");
                        }
                );
    }
}
