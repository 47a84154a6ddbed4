/*
 * Hosts one game's screen: a cards child fragment in the top frame, an avatars child in a fixed 90
 * dp strip, and a chat child in a drawer, plus cake and coin counts and a player stats card
 * adapter. The game and rules come in through newInstance's arguments and are read in onCreate.
 * onCreateView builds the child fragments and wires them together. onResume opens the streams:
 * game setup pushes rules through a relay to updateRules and then feeds each game update to
 * updateGame, while pending friend invitations go to the adapter. onPause cancels those streams,
 * and onStart/onStop register and unregister the game id with the server.
 */
package com.synoren.app.fragments.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synoren.ads.AdsManager;
import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.model.User;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.GameRules;
import com.synoren.api.model.game.Participant;
import com.synoren.api.model.invitation.Invitation;
import com.synoren.api.model.stats.PlayerStatsManager;
import com.synoren.app.BackgroundImageProvider;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.fragments.chat.ChatFragment;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.app.view.PlayerStatsCardView;
import com.synoren.game.GameCacheManager;
import com.synoren.game.GameManager;
import com.synoren.game.InvitationManager;
import com.synoren.game.UserManager;
import com.synoren.server.GameServerStateListener;
import com.synoren.server.Server;
import com.synoren.util.Utils;
import com.synoren.util.views.PeekableDrawerLayout;
import com.synoren.util.views.PeekableDrawerListener;
import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class GameFragment extends BaseFragment {

    /**
     * Tags under which the three child fragments are added to the child fragment manager.
     */
    public static final String CARDS_FRAGMENT = "CardsFragment";
    public static final String AVATARS_FRAGMENT = "AvatarsFragment";
    public static final String CHAT_FRAGMENT = "ChatFragment";
    /**
     * Argument keys; the game and its rules travel together in the fragment's bundle.
     */
    private static final String GAME = "GAME";
    public static final String RULES = "RULES";
    /**
     * Fixed height of the avatar strip; the cards frame gets the rest of the usable screen height.
     */
    private static final int AVATAR_FRAME_HEIGHT_DP = 90;
    @Inject UserManager userManager;
    @Inject Server server;
    @Inject NavigationManager navigationManager;
    @Inject AdsManager adsManager;
    @Inject BackgroundImageProvider backgroundImageProvider;
    @Inject Picasso picasso;
    @Inject PlayerStatsManager playerStatsManager;
    @Inject AnalyticsManager analyticsManager;

    @Bind(R.id.fragment_game_background) ImageView background;
    @Bind(R.id.fragment_game_player_stats_card_view) public PlayerStatsCardView playerStatsCardView;
    @Bind(R.id.game_lobby_button) TextView lobbyBackButton;
    @Bind(R.id.game_menu_button) TextView gameMenuButton;
    @Bind(R.id.fragment_game_cake_count) TextView cakeCount;
    @Bind(R.id.fragment_game_coin_count) TextView coinCount;
    @Bind(R.id.fragment_game_top_frame) FrameLayout topFrame;
    @Bind(R.id.fragment_game_avatar_frame) FrameLayout middleFrame;
    @Bind(R.id.fragment_game_drawer_layout) PeekableDrawerLayout drawer;

    private User currentUser;
    private Game game;
    private GameRules gameRules;
    private PlayerCardAdapter adapter;
    private InvitationManager invitationManager;
    private Observable<String> invitationObservable;
    private PublishRelay<GameRules> gameSetupRelay;
    /**
     * Replaced with a fresh instance on every onResume and emptied in onPause.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Highest point total seen for the current user; the background is reloaded only when this
     * rises.
     */
    int currentUserPoints = 0;
    private CardsFragment cardsFragment;
    private AvatarsFragment avatarsFragment;
    private ChatFragment chatFragment;
    private GameManager gameManager;
    private PeekableDrawerListener peekableDrawerListener;
    private Server.ServerStateListener serverStateListener;

    /**
     * Rules are stored only alongside a non-null game; with a null game the bundle stays empty and
     * onCreate leaves both fields null.
     */
    public static GameFragment newInstance(Game game, GameRules rules) {
        GameFragment fragment = new GameFragment();
        Bundle args = new Bundle();
        if (game != null) {
            args.putParcelable(GAME, game);
            args.putParcelable(RULES, rules);
        }
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from start to stop; onStop removes the same id and the same listener
        // instance.
        server.registerGameId(game.getGameId());
        serverStateListener = new GameServerStateListener(server, game.getGameId());
        server.addServerStateListener(serverStateListener);
    }

    @Override
    public void onStop() {
        server.unregisterGameId(game.getGameId());
        server.removeServerStateListener(serverStateListener);
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
        // Must come after inject, because userManager is only set by injection.
        invitationManager = userManager.getInvitationManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach has already run, so userManager is injected by now.
        currentUser = userManager.getCurrentUser();
        gameManager = GameManager.get();
        gameSetupRelay = PublishRelay.create();

        Bundle args = getArguments();
        if (args != null) {
            game = args.getParcelable(GAME);
            gameRules = args.getParcelable(RULES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game, container, false);
        ButterKnife.bind(this, view);

        Point screenSize = getScreenSize();
        ViewGroup.LayoutParams lp = topFrame.getLayoutParams();
        // Example at density 3 with a 1920 px window and a 72 px status bar: getScreenSize gives
        // 1920 - 72 - 90 = 1758, and subtracting 270 px for the strip leaves 1488 px for the
        // cards. The params object is changed in place.
        lp.height = screenSize.y - Utils.dpToPx(getActivity(), AVATAR_FRAME_HEIGHT_DP);

        FragmentManager fm = getChildFragmentManager();

        cardsFragment = CardsFragment.newInstance(game, gameRules);
        fm.beginTransaction().replace(R.id.fragment_game_top_frame, cardsFragment, CARDS_FRAGMENT)
                .commit();

        lp = middleFrame.getLayoutParams();
        lp.height = Utils.dpToPx(getActivity(), AVATAR_FRAME_HEIGHT_DP);

        avatarsFragment = AvatarsFragment.newInstance(game, gameRules);
        fm.beginTransaction().replace(R.id.fragment_game_avatar_frame, avatarsFragment, AVATARS_FRAGMENT)
                .commit();

        // Gives the cards fragment a direct reference to the avatars fragment, which exists only
        // after the line above.
        cardsFragment.avatarsFragment = avatarsFragment;

        chatFragment = ChatFragment.newInstance(game);
        fm.beginTransaction().replace(R.id.fragment_game_chat_frame, chatFragment, CHAT_FRAGMENT).commit();

        // The count is grouped by the default locale, so 12345 becomes "12,345" in a US locale,
        // and is then inserted into the shared format string.
        cakeCount.setText(String.format(getString(R.string.cake_coin_count),
                NumberFormat.getInstance().format(currentUser.getCake())));
        coinCount.setText(String.format(getString(R.string.cake_coin_count),
                NumberFormat.getInstance().format(currentUser.getCoins())));
        // Stays hidden until updateGame sees a game that is not over.
        gameMenuButton.setVisibility(View.GONE);
        gameMenuButton.setText(R.string.fragment_game_menu);
        gameMenuButton.setOnClickListener(v -> createInGameMenu());
        lobbyBackButton.setText(R.string.fragment_game_lobby);
        // Navigates first, then shows the interstitial at most once per game, and only once there
        // is an ultimate winner. The "ad_triggered" flag in the game cache is shared with
        // onBackPressed, so the ad is not shown again by either path.
        lobbyBackButton.setOnClickListener(v -> {
            if (getActivity() != null) {
                navigationManager.returnToLobby(getActivity());
            }
            GameCacheManager.GameCache cache = gameManager.getCache(game.getGameId());

            if (game != null && game.hasUltimateWinner() && !cache.has("ad_triggered")) {
                adsManager.displayInterstitialAd(getActivity(), currentUser, "Game Over");
                cache.set("ad_triggered", true);
            }
        });

        // The background depends on the game and the current user's participant, and is reloaded
        // in updateGame as points grow.
        picasso.load(backgroundImageProvider.getBackgroundResource(game, game.getParticipant(currentUser.getUserId()))).centerCrop().fit().into(background);

        adapter = new PlayerCardAdapter(this, game, gameRules, currentUser, server,
                playerStatsManager, userManager, navigationManager);
        // Links the avatars fragment to the adapter through the adapter's player stats card relay.
        avatarsFragment.setPlayerCardRelay(adapter.getPlayerStatsCardRelay());
        playerStatsCardView.setAdapter(adapter);

        drawer.requestDisallowInterceptTouchEvent(true);
        // This listener owns the chat drawer relay that onResume forwards to both child fragments.
        peekableDrawerListener = new PeekableDrawerListener(drawer, chatFragment, userManager, getActivity());
        drawer.setDrawerListener(peekableDrawerListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields through the view binder.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tied to the lifecycle with bindToLifecycle and not added to subscriptions, so onPause's
        // unsubscribe does not end it.
        userManager
                .getUserUpdateObservable()
                .compose(bindToLifecycle())
                .subscribe(o -> onUserUpdated((User) o));

        if (userManager.hasNotChatted()) {
            // Briefly peeks the chat drawer, for 2000 ms, to users who have never chatted.
            drawer.peekDrawerUsingUglyReflection(2000);
        }

        // A CompositeSubscription that has been unsubscribed at once unsubscribes anything added
        // later, so the one cancelled in onPause cannot be reused.
        subscriptions = new CompositeSubscription();

        subscriptions.add(peekableDrawerListener.getChatDrawerRelay()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    Boolean chatOpen = (Boolean) o;
                    // Both children get the same open or closed state on the main thread.
                    avatarsFragment.onDrawerStatusChanged(chatOpen);
                    cardsFragment.onDrawerStatusChanged(chatOpen);
                }));

        subscriptions.add(invitationManager.getInvitationSubscription()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Each emission is itself a stream of invitations. It is narrowed to pending
                    // friend invitations, mapped to recipient ids, and kept so that
                    // subscribeToInvitations can use it.
                    Observable obs = (Observable) o;
                    invitationObservable = obs
                            .filter(o2 -> {
                                Invitation invitation = (Invitation) o2;
                                return invitation.getType().equals(Invitation.InvitationType.FRIEND) &&
                                        invitation.getState().equals(Invitation.InvitationState.PENDING);
                            })
                            .map(o2 -> {
                                Invitation invitation = (Invitation) o2;
                                return invitation.getTo().getId();
                            });
                    subscribeToInvitations();
                }, o -> Timber.e((Throwable) o, "Failed to subscribe GameFragment to InvitationManager subscription"))
        );

        // This must be subscribed before setupGame below: a PublishRelay does not replay, so rules
        // pushed earlier would be lost.
        subscriptions.add(gameSetupRelay
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> updateRules((GameRules) o),
                        o -> Timber.e((Throwable) o, "Failed to subscribe to rules updates.")
                ));

        subscriptions.add(gameManager.setupGame(game.getGameId(), true)
                .flatMap(o -> {
                    Pair<Game, GameRules> pair = (Pair<Game, GameRules>) o;
                    // The rules go to updateRules through the relay, and the stream then switches
                    // to updates for the game in the pair.
                    gameSetupRelay.call(pair.second);
                    return gameManager.observeGameUpdates(pair.first.getGameId());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> updateGame((Game) o), o -> {
                    Timber.e((Throwable) o, "Error while subscribing/joining game.");
                })
        );

        // Added here so the chat listening ends with the others in onPause.
        subscriptions.add(drawer.listenToChat(game.getGameId()));

        // Covers an invitation stream kept from an earlier resume; if none has arrived yet, the
        // call does nothing.
        subscribeToInvitations();
    }

    @Override
    public void onPause() {
        super.onPause();
        subscriptions.unsubscribe();
    }

    @Override
    public boolean onBackPressed() {
        // When the chat drawer is open, back only closes it; otherwise it shows the once-per-game
        // ad and returns to the lobby. The method always returns true, so the back press is
        // consumed.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            GameCacheManager.GameCache cache = gameManager.getCache(game.getGameId());

            if (game != null && game.hasUltimateWinner() && !cache
                    .has("ad_triggered")) {
                adsManager.displayInterstitialAd(getActivity(), currentUser, "Game Over");
                cache.set("ad_triggered", true);
            }
            if (getActivity() != null) {
                navigationManager.returnToLobby(getActivity());
            }
        }

        return true;
    }

    /**
     * Keeps the field, the avatars fragment and the adapter on the same rules.
     */
    final void updateRules(GameRules updatedRules) {
        this.gameRules = updatedRules;
        avatarsFragment.updateGameRules(gameRules);
        adapter.updateGameRules(gameRules);
    }

    private void subscribeToInvitations() {
        // Needs both a stored invitation stream and a live view, since the adapter is built in
        // onCreateView.
        if (invitationObservable != null && getView() != null) {
            subscriptions.add(invitationObservable
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> adapter.updateInvitations((List<String>) o),
                            o -> Timber.e((Throwable) o, "Failed to subscribe GameFragment to invitations")));
        }
    }

    final void updateGame(Game game) {
        // The menu is shown only while the game is running.
        gameMenuButton.setVisibility(game.isGameOver() ? View.GONE : View.VISIBLE);
        adapter.updateParticipants(game);
        this.game = game;

        Participant participant = game.getParticipant(currentUser.getUserId());
        // Example: with currentUserPoints at 0, a total of 3 reloads the background and stores 3;
        // a later 3 does not reload. A null total or a missing participant skips the reload.
        if (participant != null &&
                participant.getPoints() != null &&
                participant.getPoints() > currentUserPoints) {
            currentUserPoints = participant.getPoints();
            picasso.load(backgroundImageProvider.getBackgroundResource(game, participant))
                    .centerCrop().fit().into(background);
        }
    }

    private Point getScreenSize() {
        Point screenSize = Utils.sizeOfWindow(getActivity());

        // getIdentifier returns 0 when the status bar dimension is not found, and then nothing is
        // subtracted.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            screenSize.y -= getResources().getDimensionPixelSize(resourceId);
        }

        // A further 30 dp is taken off the usable height.
        screenSize.y -= Utils.dpToPx(getActivity(), 30);

        return screenSize;
    }

    /**
     * Refreshes both counts with the same formatting as onCreateView, and passes the new user to
     * the adapter.
     */
    public void onUserUpdated(User user) {
        this.currentUser = user;
        cakeCount.setText(String.format(
                getString(R.string.cake_coin_count),
                NumberFormat.getInstance().format(currentUser.getCake())));
        coinCount.setText(String.format(
                getString(R.string.cake_coin_count),
                NumberFormat.getInstance().format(currentUser.getCoins())));
        adapter.updateUser(currentUser);
    }

    public void createInGameMenu() {
        PopupMenu popup = new PopupMenu(getActivity(), gameMenuButton);
        popup.getMenu().add("Quit Game");
        // Quit is always offered; invite appears only when the rules are not random matchmaking.
        if (!gameRules.isRandomMatchmaking()) {
            popup.getMenu().add("Invite Friends");
        }
        popup.setOnMenuItemClickListener(menuItem -> {
            // Items are matched by title, so these strings must stay equal to the ones passed to
            // add.
            if (menuItem.getTitle().equals("Quit Game")) {
                Timber.d("Quit Game Selected");
                // Leaves the game before navigating, so leaving happens even when the activity is
                // gone.
                gameManager.leave(game.getGameId());
                if (getActivity() != null) {
                    navigationManager.returnToLobby(getActivity());
                }
            } else if (menuItem.getTitle().equals("Invite Friends")) {
                Timber.d("Invite Friends Selected");
                // The shared link ends with this game's id, so the recipient lands in this game.
                String linkText = "http://game.example/join/" + game.getGameId() + "/";
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TITLE, "Let's Play Evil Apples!");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Let's play Evil Apples! Tap the link to join: \n\n" + linkText);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share game link"));
            }
            return true;
        });
        popup.show();
    }


}
