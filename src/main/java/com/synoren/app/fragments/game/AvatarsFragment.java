/*
 * Shows a game's participants as a horizontal avatar strip under a timer ribbon, and keeps the
 * strip current with live game and chat updates. Arguments carry the game and its rules into
 * onCreate; onCreateView binds the views and builds the adapter when rules exist; onResume
 * subscribes to user, game and chat streams from UserManager and GameManager. Game updates refresh
 * participants and restart the blitz timer, while new chat messages raise chat bubbles unless the
 * chat drawer is open. Timer calls that arrive before the view exists are parked in timerOn and
 * applied once it is inflated.
 */
package com.synoren.app.fragments.game;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synoren.api.model.User;
import com.synoren.api.model.game.Chat;
import com.synoren.api.model.game.ChatMessage;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.GameRules;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.fragments.game.views.TimerRibbonView;
import com.synoren.game.GameManager;
import com.synoren.game.UserManager;
import com.jakewharton.rxrelay.PublishRelay;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class AvatarsFragment extends BaseFragment {

    public static final String RULES = "RULES";
    private static final String GAME = "GAME";
    @Inject
    UserManager userManager;
    @Bind(R.id.fragment_game_avatars_timerribbon)
    public TimerRibbonView timerRibbon;
    @Bind(R.id.fragment_game_avatars_recyclerview)
    public RecyclerView avatarRV;
    private boolean chatIsActive = false;
    private User currentUser;
    private GameManager gameManager;
    /**
     * Pending timer request made before the view existed: null means none, true or false means
     * enable or disable on the next onCreateView.
     */
    private Boolean timerOn = null;
    private Game game;
    private GameRules gameRules;
    private AvatarNameViewAdapter adapter;

    /**
     * Only the value set before setupGameRules runs reaches the adapter, because the adapter
     * receives the relay as it is at that moment.
     */
    private PublishRelay<Pair<Boolean, Integer>> relay;

    public AvatarsFragment() {
    }

    public static AvatarsFragment newInstance(Game game, GameRules gameRules) {
        AvatarsFragment fragment = new AvatarsFragment();
        Bundle args = new Bundle();
        // Rules are stored only alongside a game; with a null game the bundle stays empty and both
        // fields remain null after onCreate.
        if (game != null) {
            args.putParcelable(GAME, game);
            args.putParcelable(RULES, gameRules);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Injection happens here so that userManager is ready before onCreate reads the current
        // user.
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUser = userManager.getCurrentUser();
        gameManager = GameManager.get();

        Bundle bundle = getArguments();
        if (bundle != null) {
            game = bundle.getParcelable(GAME);
            gameRules = bundle.getParcelable(RULES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_game_avatars, container, false);
        ButterKnife.bind(this, rootView);

        // Without rules no adapter is created yet; updateGameRules can build it later.
        if (gameRules != null) {
            setupGameRules();
        }

        // Replays a timer call made while timerRibbon was unbound, then clears it so a later view
        // recreation does not apply it again.
        if (timerOn != null) {
            if (timerOn) {
                timerRibbon.enableTimer();
            } else {
                timerRibbon.disableTimer();
            }
            timerOn = null;
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each subscription passes through bindToLifecycle from BaseFragment and is made anew on
        // every resume.
        userManager.getUserUpdateObservable().compose(bindToLifecycle()).subscribe((user) -> {
            onUserUpdated(user);
        });

        // Without a game there is nothing to observe, so only user updates are followed.
        if (game == null) {
            return;
        }

        gameManager.observeGameUpdates(game.getGameId())
                .compose(bindToLifecycle())
                .subscribe(game -> {
                    // Results can arrive after the view is torn down; skipping them keeps
                    // updateGame away from unbound views.
                    if (getView() != null) {
                        updateGame(game);
                    }
                }, throwable -> Timber.e(throwable, "Failed to observeGameUpdates"));

        // Loads the existing chat once through the app's API, while the next subscription follows
        // later chat changes; both reach updateChat on the main thread.
        gameManager.getChatMessages(((EvilApp) getActivity().getApplication()).getEvilApi(), game.getGameId())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chat -> {
                    if (getView() != null) {
                        updateChat(chat);
                    }
                }, throwable -> Timber.e(throwable, "Failed to getChatMessages"));

        gameManager.observeChatUpdates(game.getGameId())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chat -> {
                            if (getView() != null) {
                                updateChat(chat);
                            }
                        },
                        throwable -> Timber.e(throwable, "Failed to observeChatUpdates")
                );
    }

    private void setupGameRules() {
        // The ribbon is hidden only when a game is present and its rules have no timer; otherwise
        // its visibility is left unchanged.
        if (game != null && gameRules != null && !gameRules.isHasTimer()) {
            timerRibbon.setVisibility(View.GONE);
        }

        // The adapter receives the current user's id, read from userManager rather than from
        // currentUser.
        adapter = new AvatarNameViewAdapter(getActivity(), game, null, relay, userManager.getCurrentUser().getUserId());

        LinearLayoutManager layoutManager = new org.solovyev.android.views.llm.LinearLayoutManager(
                getActivity(),
                LinearLayoutManager.HORIZONTAL,
                false);
        avatarRV.setLayoutManager(layoutManager);
        avatarRV.setAdapter(adapter);
        avatarRV.setItemAnimator(new AvatarChangedAnimator());
    }

    /**
     * Until onCreateView binds timerRibbon the request is kept in timerOn; after that it goes
     * straight to the ribbon.
     */
    public void disableTimer() {
        if (timerRibbon == null) {
            timerOn = false;
        } else {
            timerRibbon.disableTimer();
        }
    }

    public void enableTimer() {
        if (timerRibbon == null) {
            timerOn = true;
        } else {
            timerRibbon.enableTimer();
        }
    }

    /**
     * Opening the drawer removes all bubbles, and while it stays open updateChat adds no new ones.
     */
    public void onDrawerStatusChanged(boolean isOpen) {
        chatIsActive = isOpen;
        if (chatIsActive) {
            clearAllChatBubbles();
        }
    }

    public void clearAllChatBubbles() {
        if (adapter != null) {
            adapter.clearAllChatBubbles();
        }
    }

    public void setPlayerCardRelay(PublishRelay<Pair<Boolean, Integer>> relay) {
        this.relay = relay;
    }

    /**
     * Keeps the previous game so updateBlizTime can compare blitz times; the adapter is still null
     * if no rules have arrived.
     */
    private void updateGame(Game newGame) {
        Game oldGame = game;
        game = newGame;
        if (adapter != null) {
            adapter.updateParticipants(game);
        }
        updateBlizTime(oldGame, game);
    }

    private void updateBlizTime(Game oldGame, Game currentGame) {
        // Restarts only when a remaining time exists and differs from the previous game's: old 30
        // and new 25 restarts at 25, while 25 followed by 25 leaves the running timer alone.
        if (currentGame.getBlitzTimeRemaining() != null && !currentGame.getBlitzTimeRemaining().equals(oldGame.getBlitzTimeRemaining())) {
            timerRibbon.startTimer(currentGame.getBlitzTimeRemaining());
        }
    }

    private void updateChat(Chat chat) {
        // Missing or empty chats, and any chat arriving before the adapter exists, are ignored.
        if (adapter != null && chat != null && chat.getMessages() != null && chat.getMessages().size() > 0) {
            // The last element of the list is taken as the newest message.
            ChatMessage mostRecentMessage = chat.getMessages().get(chat.getMessages().size() - 1);
            // Bubbles show when no last_message_read is cached for this game or the newest id is
            // above it: with 10 cached, newest 12 shows bubbles and newest 10 does not.
            if (!gameManager.getCache(game.getGameId()).has("last_message_read") || gameManager.getCache(game.getGameId()).getInt("last_message_read") < mostRecentMessage.messageId) {
                if (!chatIsActive) {
                    adapter.updateChatBubbles(chat.getMessages());
                }
            }
        }
    }

    /**
     * Each call builds a new adapter and sets it on avatarRV, so timerRibbon and avatarRV must
     * already be bound.
     */
    public void updateGameRules(GameRules gameRules) {
        this.gameRules = gameRules;
        setupGameRules();
    }

    public void onUserUpdated(User user) {
        currentUser = user;
    }

    /**
     * Item animator that bounces an avatar whose chat bubble is showing whenever its item changes.
     */
    private class AvatarChangedAnimator extends DefaultItemAnimator {
        @Override
        public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
            return true;
        }

        @Override
        public boolean animateChange(RecyclerView.ViewHolder oldViewHolder, RecyclerView.ViewHolder newViewHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
            super.animateChange(oldViewHolder, newViewHolder, fromLeft, fromTop, toLeft, toTop);
            if (((AvatarNameViewAdapter.AvatarNameView) newViewHolder).showChat) {
                // Moves the item view 75 px down over 500 ms; REVERSE with one repeat brings it
                // back, so the bounce lasts 1000 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(((AvatarNameViewAdapter.AvatarNameView) newViewHolder).itemView, "translationY", 75);
                animator.setDuration(500);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setRepeatCount(1);
                animator.start();
            }
            // Returning true tells RecyclerView to call runPendingAnimations for this change.
            return true;
        }
    }
}
