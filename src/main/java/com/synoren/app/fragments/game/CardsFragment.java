/*
 * Runs the card table for one game: it reads a game and its rules from the arguments, subscribes
 * on resume to a stream of game snapshots, and feeds each snapshot to updateGame. updateGame
 * compares the new snapshot with the previous one and updates the question card, the answer row,
 * the player's hand, ads, the snoozed dialog, game-over handling and the round state. Every visual
 * change is built as an Animator by a CardsFragmentChoreographer and placed on its queue, so
 * setups and transitions play one after another. Player actions (drops, next, discard, wildcard)
 * call GameManager, lock dragging and switch the timer on the avatarsFragment. onCreateView keeps
 * only the gameId and clears game, so the first snapshot is always handled as a fresh setup.
 */
package com.synoren.app.fragments.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDrawable;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.synoren.ads.AdsManager;
import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.ModelValidationException;
import com.synoren.api.model.User;
import com.synoren.api.model.game.AnswerCard;
import com.synoren.api.model.game.Card;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.GameRules;
import com.synoren.api.model.game.Participant;
import com.synoren.api.model.game.YourCard;
import com.synoren.api.model.stats.PlayerStatsManager;
import com.synoren.api.model.systeminfo.Faceboard;
import com.synoren.app.EvilApp;
import com.synoren.app.MainActivity;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.fragments.dialog.EvilAlertDialog;
import com.synoren.app.fragments.dialog.FaceboardFragment;
import com.synoren.app.fragments.game.tips.TipManager;
import com.synoren.app.fragments.game.views.CardDropAreaView;
import com.synoren.app.fragments.game.views.CardHandScrollView;
import com.synoren.app.fragments.game.views.CardView;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.app.view.RoundStateDisplayView;
import com.synoren.audio.AudioManager;
import com.synoren.game.GameManager;
import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.share.ShareManager;
import com.synoren.store.StoreManager;
import com.synoren.store.StoreResult;
import com.synoren.util.Dialogs;
import com.synoren.util.IsSamsungHelper;
import com.synoren.util.ResizeImageSpan;
import com.synoren.util.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class CardsFragment extends BaseFragment
{
    /**
     * Tag and back-stack name under which the faceboard fragment is added; onDrawerStatusChanged
     * looks the fragment up by this tag.
     */
    public static final String FACEBOARD = "Faceboard";
    /**
     * Argument key for the GameRules parcelable; newInstance stores it only when a game is also
     * passed.
     */
    public static final String RULES = "RULES";

    @Bind(R.id.fragment_game_cards_victory_curtain)
    ImageView victoryCurtain;

    @Bind(R.id.fragment_game_cards_question)
    CardView redCardView;
    @Bind(R.id.fragment_game_cards_answer)
    CardView activeCard;
    @Bind(R.id.fragment_game_cards_answers_scrollview)
    CardHandScrollView answersHandScroller;
    @Bind(R.id.fragment_game_cards_answer_drop_area)
    CardDropAreaView cardDropArea;

    @Bind(R.id.fragment_game_cards_trash_button)
    ImageView discardButton;
    @Bind(R.id.fragment_game_cards_wildcard_button)
    ImageView wildcardButton;
    @Bind(R.id.fragment_game_cards_deck_picker)
    ImageView deckPicker;

    @Bind(R.id.fragment_game_cards_wildcard_panel)
    FrameLayout wildcardPanel;
    @Inject UserManager userManager;
    @Bind(R.id.fragment_game_cards_wildcard_edittext)
    EditText wildcardEditText;
    @Bind(R.id.fragment_game_cards_wildcard_submit)
    Button wildcardSubmit;
    @Bind(R.id.fragment_game_cards_trashwildcardlayout)
    LinearLayout trashWildcardLayout;

    @Bind(R.id.fragment_game_cards_discard_panel)
    LinearLayout discardPanel;
    @Bind(R.id.fragment_game_cards_discard_cost)
    TextView discardCost;
    @Bind(R.id.fragment_game_cards_discard_confirm_button)
    Button discardConfirmButton;
    @Bind(R.id.fragment_game_cards_next_button)
    View nextButton;
    @Bind(R.id.fragment_game_cards_next_emitter_anchor)
    View starEmitterAnchor;
    @BindDrawable(R.drawable.cake_icon)
    Drawable cake;
    @Bind(R.id.fragment_game_cards_round_state)
    RoundStateDisplayView roundStateDisplayView;
    @Bind(R.id.fragment_game_dialog_waitforplayers_card)
    TextView tipCard;
    @Bind(R.id.fragment_game_dialog_waitforplayers_tip)
    TextView tipBody;

    @Bind(R.id.fragment_game_cards_yourhand_scrollview)
    CardHandScrollView yourHandScroller;

    @Bind(R.id.fragment_game_cards_dialog_waitforplayersasjudge)
    View dialogWaitForPlayersAsJudge;

    @Bind(R.id.fragment_game_cards_dialog_waitforotherplayers)
    View dialogWaitForOtherPlayers;

    /**
     * Argument key for the Game parcelable. After onCreateView only its gameId is kept.
     */
    private static final String GAME = "GAME";

    /**
     * Assigned from outside this class and used without null checks to enable and disable the turn
     * timer, so it must be set before any game update or drop arrives.
     */
    public AvatarsFragment avatarsFragment;
    /**
     * Created again in every onCreateView with this fragment and the TipManager; every animation
     * started here is placed on its queue.
     */
    CardsFragmentChoreographer choreographer;

    private GameManager gameManager;
    /**
     * Latest snapshot applied by updateGame. It is null from the end of onCreateView until the
     * first update arrives; onStop checks for that case.
     */
    private Game game;
    private String gameId;
    /**
     * Comes from the arguments or, when those lack it, from the second half of the setup pair in
     * getGame; toggleUIForRules, getMode and the game-over dialogs read it.
     */
    private GameRules gameRules;
    @Inject
    PlayerStatsManager playerStatsManager;
    @Inject
    SystemInfoManager systemInfoManager;
    @Inject
    NavigationManager navigationManager;
    @Inject
    TipManager tipManager;

    @Inject
    AnalyticsManager analyticsManager;
    @Inject
    AdsManager adsManager;
    @Inject
    IsSamsungHelper isSamsungHelper;

    /**
     * Holds the game stream and the playCard and ready requests. onPause unsubscribes it, so
     * onResume replaces it: an unsubscribed CompositeSubscription would cancel anything added to
     * it later.
     */
    private CompositeSubscription subscriptions;

    private FaceboardFragment faceboardFragment;
    private User currentUser;
    /**
     * Net count of drags that ended without being accepted. The drag-end listener on cardDropArea
     * adds one per call, and each accepted drop in either drop listener subtracts one.
     */
    int dropFailedCount = 0;

    /**
     * onClickDiscard reads this flag to decide whether a tap enters or leaves discard mode.
     */
    boolean isInDiscardMode = false;

    /**
     * Called whenever a hand card is marked or unmarked for discard. It ignores the flag it is
     * passed and recounts the hand's whole marked set, so the cost label and the button text
     * follow the full selection.
     */
    final CardView.DiscardStatusListener cvDiscardStatusListener = new CardView.DiscardStatusListener()
    {
        @Override
        public void discardStatus(boolean isMarkedForDelete)
        {
            int itemNumbers = yourHandScroller.getCardIdsForDiscard().size();
            // The price per card comes from the rules, with 3 as the fallback when no rules are
            // loaded, the same as in onClickDiscardConfirm. For example, 2 marked cards at a price
            // of 5 show a cost of 10.
            int discardCostValue = itemNumbers * (gameRules == null ? 3 : gameRules.getDiscardPrice());
            discardCost.setText(String.format(getString(R.string.fragment_cards_cost), discardCostValue));

            // With nothing marked, the confirm button becomes a blue cancel button. This matches
            // onClickDiscardConfirm, which only leaves discard mode when the selection is empty.
            if (itemNumbers == 0)
            {
                discardConfirmButton.setBackgroundResource(R.drawable.button_background_blue);
                discardConfirmButton.setText(R.string.fragment_cards_cancel);
            }
            else
            {
                discardConfirmButton.setBackgroundResource(R.drawable.button_background_red);
                // The plural resource picks its wording from the count, which is also passed in as
                // the format argument.
                discardConfirmButton.setText(getResources().getQuantityString(R.plurals.fragment_cards_discard, itemNumbers, itemNumbers));
            }
        }
    };
    /**
     * Winner banner text, kept so onDrawerStatusChanged can show it again once the drawer closes.
     */
    private String currentStreetFighterText;
    /**
     * Starts true so that the first applied snapshot pushes the rules into the UI. getGame sets it
     * true again when the rules arrive from the setup pair rather than from the arguments.
     */
    private boolean shouldToggleUIForRules = true;
    /**
     * Set once onGameOver has shown the winner banner; it gates the re-show in
     * onDrawerStatusChanged.
     */
    private boolean showingStreetFighter = false;

    /**
     * With a null game the Bundle stays empty, and onCreate then leaves both game and gameRules
     * null.
     */
    public static CardsFragment newInstance(Game game, GameRules gameRules)
    {
        CardsFragment fragment = new CardsFragment();
        Bundle args = new Bundle();
        if (game != null)
        {
            args.putParcelable(GAME, game);
            args.putParcelable(RULES, gameRules);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity)
    {
        // Injection happens here, so userManager and the other @Inject fields exist before
        // onCreate reads currentUser from userManager.
        super.onAttach(activity);
        EvilApp app = (EvilApp) activity.getApplication();
        app.getEvilAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Starting value of the current user; onUserUpdated replaces it with each update delivered
        // after onResume subscribes.
        currentUser = userManager.getCurrentUser();
        gameManager = GameManager.get();
        Bundle args = getArguments();
        if (args != null)
        {
            game = args.getParcelable(GAME);
            gameRules = args.getParcelable(RULES);
        }

        // A fresh composite for this instance; onResume replaces it again after any unsubscribe.
        subscriptions = new CompositeSubscription();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_game_cards, container, false);
        // Binding has to come first, because the choreographer and all the listeners below use the
        // bound views.
        ButterKnife.bind(this, view);
        choreographer = new CardsFragmentChoreographer(this, tipManager);

        // set up drag and drop
        redCardView.setOnCardDropListener(dropTarget -> {
            // The question card accepts drops only in PLAYING. The card is played, the panel gives
            // way to the waiting view, the timer stops and the hand is locked so no second card
            // can be dragged.
            if (game.getState() == Game.GameState.PLAYING)
            {
                // An accepted drop cancels out one count toward the drag-help threshold.
                dropFailedCount--;
                playCard(game.getGameId(), dropTarget.getCard().getId());
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(choreographer.displayDiscardWildcardPanel(false),
                                         choreographer.showWaitingForPlayers(true));
                choreographer.addToAnimationQueue(animatorSet);
                avatarsFragment.disableTimer();
                animateAddTopRowCard(dropTarget);
                Timber.d("GameStatePlayingCardDrop -> Stole Card");
                yourHandScroller.lockDrag();
            }
        });

        cardDropArea.setOnCardDropListener(dropTarget -> {
            // The drop area acts only in JUDGING. The dropped answer is sent through playCard, the
            // area hides, the card moves to the top row, and the answer row locks.
            if (game.getState() == Game.GameState.JUDGING)
            {
                dropFailedCount--;
                playCard(game.getGameId(), dropTarget.getCard().getId());
                cardDropArea.setVisibility(View.GONE);
                animateAddTopRowCard(dropTarget);
                Timber.d("GameStateJudgingCardDrop -> Stole Card");
                answersHandScroller.lockDrag();
                avatarsFragment.disableTimer();
            }
        });

        cardDropArea.setonDragEndedListener(() -> {
            // The help dialog appears at most once, because the flag is stored before showing it.
            // The check runs before the increment: starting from 0, five failed drag ends in a row
            // give 0,1,2,3,4, so the fifth one triggers it. It also requires a device the helper
            // recognises and a user who has not yet seen the help.
            if (dropFailedCount > 3 && isSamsungHelper.isSamsung() && !userManager.hasUserSeenDragAndDropHelp())
            {
                userManager.setUserHasSeenDragAndDropDialog();
                Dialogs.showSamsungDragAndDropDialog(getFragmentManager(), () -> {
                    isSamsungHelper.openSamsungGameTuner(CardsFragment.this);
                });
            }
            dropFailedCount++;
        });

        // Rules that came with the arguments are applied now. Otherwise the first snapshot in
        // onResume applies them after getGame has fetched them.
        if (gameRules != null)
        {
            toggleUIForRules();
        }

        if (game != null)
        {
            gameId = game.getGameId();
            // Clearing game makes updateGame receive oldGame as null on the first snapshot, which
            // sends it through setupGameForState instead of a state transition.
            game = null;
        }

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Timber.d("onStart");

        yourHandScroller.layoutCardsAndReveal(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // This subscription is not added to subscriptions; its ending is left to bindToLifecycle
        // from BaseFragment.
        userManager.getUserUpdateObservable()
            .compose(bindToLifecycle())
            .subscribe(CardsFragment.this::onUserUpdated);

        // After onPause the composite is unsubscribed and would reject new entries, so a new one
        // is made here.
        if (subscriptions.isUnsubscribed())
        {
            subscriptions = new CompositeSubscription();
        }

        subscriptions.add(getGame()
                             .observeOn(AndroidSchedulers.mainThread())
                             .subscribe(newGame -> {

                                 // A snapshot that arrives without a view is dropped without
                                 // touching game, so the next applied snapshot is compared with
                                 // the last one that was actually shown.
                                 if (getView() != null)
                                 {
                                     if (shouldToggleUIForRules)
                                     {
                                         shouldToggleUIForRules = false;
                                         toggleUIForRules();
                                     }

                                     updateGame(newGame);
                                 }
                             }, throwable -> {
                                 // Errors are only logged. The Rx stream ends with them, so no
                                 // more snapshots arrive until the next onResume subscribes again.
                                 Timber.e(throwable, "Error while subscribing/joining game: %s", game == null ? "null" : game.toString());
                             }));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        ((MainActivity) getActivity()).getEffectManager().hideStreetFighterText();
        // This also drops the results of pending playCard and ready calls, which were added to the
        // same composite.
        subscriptions.unsubscribe();
    }

    @Override
    public void onStop()
    {
        Timber.d("onStop");
        MainActivity activity = (MainActivity) getActivity();

        // getActivity may already return null at this point, so the celebration is stopped only
        // when there is still an activity.
        if (activity != null)
        {
            activity.getEffectManager().stopWonRoundCelebration();
        }

        // Revealed-card state is stored in the per-game cache under the "your.hand" and
        // "answers.hand" prefixes, the same prefixes setupGameForState loads from.
        if (gameManager != null && game != null)
        {
            yourHandScroller.saveRevealedCardsToCacheWithKeyPrefix(
                    gameManager.getCache(game.getGameId()),
                    "your.hand");
            answersHandScroller.saveRevealedCardsToCacheWithKeyPrefix(
                    gameManager.getCache(game.getGameId()),
                    "answers.hand");
        }
        super.onStop();
    }

    private Observable<Game> getGame()
    {
        // The setup emits a pair of game and rules; the rules are taken only when none came with
        // the arguments. The second flatMap replaces the stream with observeGameUpdates, so
        // subscribers receive the update stream and not the setup game itself. The deck is
        // refreshed once per setup emission.
        return gameManager.setupGame(gameId) //
                .flatMap(setup -> {
                    if (gameRules == null)
                    {
                        shouldToggleUIForRules = true;
                        gameRules = setup.second;
                    }
                    return Observable.just(setup.first);
                }) //
                .flatMap(game -> {
                    userManager.getDeckManager().updateDeckForGame(gameId);
                    return gameManager.observeGameUpdates(gameId);
                });
    }

    private void toggleUIForRules()
    {
        // The button-order array is indexed 0 for discard, 1 for wildcard and 2 for the deck
        // picker. A value of -1 hides the button with INVISIBLE, which keeps its space in the
        // layout.
        discardButton.setVisibility(gameRules.getButtonOrder()[0] == -1 ? View.INVISIBLE : View.VISIBLE);
        wildcardButton.setVisibility(gameRules.getButtonOrder()[1] == -1 ? View.INVISIBLE : View.VISIBLE);
        deckPicker.setVisibility(gameRules.getButtonOrder()[2] == -1 ? View.INVISIBLE : View.VISIBLE);

        cardDropArea.setMode(gameRules.getMode());
    }

    public void animateAddTopRowCard(CardView c)
    {
        // The top-row card copies the card from the dragged view. In JUDGING and VICTORY that view
        // leaves the answer row and the participant is shown; in PLAYING it leaves the hand and
        // the participant is hidden. In other states neither scroller changes.
        activeCard.setCard(c.getCard(), getMode());

        if (game.getState() == Game.GameState.JUDGING || game.getState() == Game.GameState.VICTORY)
        {
            answersHandScroller.stealCard(c);
            activeCard.showParticipant();
        }
        else if (game.getState() == Game.GameState.PLAYING)
        {
            activeCard.hideParticipant();
            yourHandScroller.stealCard(c);
        }

        // The copy on the top row is for display only and cannot be dragged again.
        activeCard.mIsDraggable = false;

        // The card is revealed only when the display animation ends, and the animation waits its
        // turn on the choreographer queue.
        Animator answerAnimator = choreographer.displayActiveCard(true, new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                activeCard.revealCardIfNotRevealed();
            }
        });
        choreographer.addToAnimationQueue(answerAnimator);
    }

    /**
     * Rebuilds the top-row card from the current snapshot, for example during setup. It stops at
     * the first match and changes nothing beyond hiding the drop area when no card matches.
     */
    public void animateStealCard()
    {
        cardDropArea.setVisibility(View.GONE);
        // In judging, victory, or when there is an ultimate winner, the card chosen is the answer
        // whose player id equals the round winner. With no winner, the loop finishes without a
        // match.
        if (game.getState() == Game.GameState.JUDGING || game.getState() == Game.GameState.VICTORY || game.hasUltimateWinner())
        {
            for (CardView c : answersHandScroller.getCardViews())
            {
                if (game.getWinner() != null)
                {
                    if (c.getCard().getPlayerId().equals(game.getWinner()))
                    {
                        animateAddTopRowCard(c);
                        return;
                    }
                }
            }
        }
        else if (game.getState() == Game.GameState.PLAYING)
        {
            // In PLAYING the chosen card is the user's own submitted answer, found by matching
            // card ids against the views still in the hand.
            for (AnswerCard a : game.getAnswers())
            {
                if (a.getPlayerId().equals(currentUser.getUserId()))
                {
                    for (CardView c : yourHandScroller.getCardViews())
                    {
                        if (c.getCard().getId().equals(a.getId()))
                        {
                            animateAddTopRowCard(c);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing once detached. The body depends on isCanSnooze in the rules. A positive
     * dismissal calls wakeUp, a negative one stops the celebration and returns to the lobby, and
     * any other status does nothing.
     */
    public void showSnoozedDialog()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            EvilAlertDialog evilDialog = new EvilAlertDialog();
            evilDialog //
                    .setTitle(getResources().getString(R.string.fragment_game_views_snoozeddialog_title))
                    .setBody(getResources().getString(gameRules.isCanSnooze() ? R.string.fragment_game_views_snoozeddialog_by_player
                                                                              : R.string.fragment_game_views_snoozeddialog_too_long))
                    .setNegativeButton(getResources().getString(R.string.fragment_game_views_snoozeddialog_quit)) //
                    .setPositiveButton(getResources().getString(R.string.fragment_game_views_snoozeddialog_wake)) //
                    .onDismiss(status -> {
                        if (status == EvilAlertDialog.Status.Positive)
                        {
                            Timber.i("Waking up snoozed user.");
                            gameManager.wakeUp(game.getGameId());
                        }
                        else if (status == EvilAlertDialog.Status.Negative)
                        {
                            ((MainActivity) activity).getEffectManager().stopWonRoundCelebration();
                            navigationManager.returnToLobby(getActivity());
                        }
                    });

            evilDialog.show(getChildFragmentManager(), "SnoozedDialog");
        }
    }

    private void updateGame(Game newGame)
    {
        Timber.d("updateGame() %s", newGame);

        Game oldGame = game;
        // game is replaced before the steps run, so helpers that read the field, such as
        // animateStealCard, setupGameForState and onGameOver, see the new snapshot while oldGame
        // keeps the previous one.
        game = newGame;

        // The question, answers and hand are updated before updateGameState starts the setup or
        // transition animations.
        updateQuestion(oldGame, game);
        updateAnswers(oldGame, game);
        updateYourHand(oldGame, game);
        updateRound(game);
        updateSnoozedParticipant(oldGame, game);
        updateGameOver(oldGame, game);
        updateGameState(oldGame, game);

        // The cache is saved after every update, so a rebuilt view can restore which cards were
        // revealed.
        yourHandScroller.saveRevealedCardsToCacheWithKeyPrefix(gameManager.getCache(game.getGameId()), "your.hand");
        answersHandScroller.saveRevealedCardsToCacheWithKeyPrefix(gameManager.getCache(game.getGameId()), "answers.hand");
    }

    private void updateQuestion(@Nullable Game oldGame, Game game)
    {
        // The question card is set only when a question first appears. A later change of question
        // is left to the state transition in updateGameState.
        if ((oldGame == null || oldGame.getQuestion() == null) && game.getQuestion() != null)
        {
            redCardView.setCard(game.getQuestion(), getMode());
            choreographer.displayQuestion(true, null);
        }
    }

    private void updateAnswers(@Nullable Game oldGame, Game game)
    {
        Timber.i("updateAnswers");
        // The answer row is rebuilt from scratch on the first snapshot, when answers are absent
        // (which just clears the row), or on entering JUDGING or VICTORY. Any other update leaves
        // the row as it is.
        if (oldGame == null //
                || game.getAnswers() == null //
                || (game.getState() == Game.GameState.JUDGING && oldGame.getState() != Game.GameState.JUDGING) //
                || (game.getState() == Game.GameState.VICTORY && oldGame.getState() != Game.GameState.VICTORY))
        {
            answersHandScroller.removeAllCards();
            if (game.getAnswers() == null)
            {
                return;
            }
            for (AnswerCard a : game.getAnswers())
            {
                // A missing player name is filled in from the game's participants before the card
                // view is built.
                if (TextUtils.isEmpty(a.getPlayerName()))
                {
                    a.setPlayerName(game.getParticipantName(a.getPlayerId()));
                }
                CardView cardView = answersHandScroller.addCard(a, getMode());
                cardView.setOnShareClickListener(() -> {

                    // The share image is built asynchronously. Only a non-null uri opens a chooser
                    // for ACTION_SEND, with read permission granted on that uri. Failures are
                    // logged.
                    ShareManager.buildShareImageAsync(getContext(), game.getQuestion(), a, currentUser, getMode()).subscribe(uri -> {
                        if (uri != null)
                        {
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_SEND);
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            i.setDataAndType(uri, getActivity().getContentResolver().getType(uri));
                            i.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(i, "Choose an app"));
                        }
                    }, throwable -> {
                        Timber.e(throwable, "Failed to build share image");
                    });
                    // The share event is sent on every tap, whether or not the image is later
                    // built.
                    analyticsManager.sendShare();
                });
            }
        }
    }

    private void updateYourHand(@Nullable Game oldGame, Game game)
    {
        // The hand is diffed as sets, so only changed cards gain or lose views and the other views
        // keep their state. For example, old {A,B,C} and new {B,C,D} remove A and add D; with no
        // old game, every card counts as added.
        if (oldGame == null //
                || game.getYourHand() == null //
                || !game.getYourHand().equals(oldGame.getYourHand()))
        {
            // Determine cards that have been added
            Set<YourCard> added = Sets.immutableDifference(game.getYourHand(),
                                                           oldGame == null ? Collections.emptySet() : oldGame.getYourHand());

            // Determine cards that have been removed
            Set<YourCard> removed = Sets.immutableDifference(oldGame == null ? Collections.emptySet() : oldGame.getYourHand(),
                                                             game.getYourHand());

            // Update UI
            for (YourCard c : removed)
            {
                yourHandScroller.removeCard(c);
            }

            for (YourCard c : added)
            {
                CardView cardView = yourHandScroller.addCard(c, true, getMode());
                cardView.setOnShareClickListener(() -> {

                    ShareManager.buildShareImageAsync(getContext(), game.getQuestion(), c, currentUser, getMode()).subscribe(uri -> {
                        if (uri != null)
                        {
                            Intent i = new Intent();
                            i.setAction(Intent.ACTION_SEND);
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            i.setDataAndType(uri, getActivity().getContentResolver().getType(uri));
                            i.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(i, "Choose an app"));
                        }
                    }, throwable -> {
                        Timber.e(throwable, "Failed to build share image");
                    });
                    analyticsManager.sendShare();
                });
            }

            // Deck info is shown for every card after each diff, not only for the added cards.
            yourHandScroller.showAllDeckInfo();
        }
    }

    private void updateRound(Game game)
    {
        // Ads are checked on every update unless the rules are missing or disable them.
        if (gameRules != null && !gameRules.isAdsDisabled())
        {
            adsManager.checkAdsForRound(getActivity(), currentUser, game, "Game Screen");
        }
    }

    private void updateSnoozedParticipant(@Nullable Game oldGame, Game game)
    {
        // The dialog opens only when the user is snoozed, the game is not over, and the snoozed
        // list differs from the previous one (an empty list stands in for the first snapshot).
        // Repeated snapshots with the same list do not reopen it.
        if (game.getSnoozedParticipants() != null //
                && !game.isGameOver() //
                && game.isSnoozed(currentUser.getUserId()) //
                && !game.getSnoozedParticipants()
                        .equals(oldGame == null ? Collections.emptyList() : oldGame.getSnoozedParticipants()))
        {
            showSnoozedDialog();
        }
    }

    private void updateGameOver(@Nullable Game oldGame, Game game)
    {
        // Handled once, at the change into game over, and only when there is an ultimate winner or
        // the game ended early.
        if (game.isGameOver() //
                && (oldGame == null || !oldGame.isGameOver()) //
                && (game.hasUltimateWinner() || game.isGameOverEarly()))
        {
            onGameOver(game.hasUltimateWinner());
        }
    }

    private void onGameOver(boolean hasUltimateWinner)
    {
        Timber.i("Showing Game Over dialog.");

        // Turn off the timer.
        avatarsFragment.disableTimer();

        // Make sure to kill any drags going on.
        answersHandScroller.lockDrag();

        // Create and show the dialog
        FragmentActivity activity = getActivity();
        EvilAlertDialog evilDialog = new EvilAlertDialog();
        // The cake's bounds are set to its intrinsic size before it is wrapped in an image span.
        cake.setBounds(0, 0, cake.getIntrinsicWidth(), cake.getIntrinsicHeight());

        // With random matchmaking and a non-zero cost, the label gets ": 5 " appended for a cost
        // of 5. The image span covers only the final character, the trailing space, so the cake
        // icon appears right after the number.
        SpannableStringBuilder playAgainSpan = new SpannableStringBuilder();
        playAgainSpan.append(getString(R.string.play_again));

        if (gameRules.isRandomMatchmaking())
        {
            int cakeCost = systemInfoManager.getRandomGameCost();
            if (cakeCost != 0)
            {
                playAgainSpan.append(String.format(Locale.getDefault(), ": %d ", cakeCost));
                cake.setBounds(0, 0, cake.getIntrinsicWidth(), cake.getIntrinsicHeight());
                ResizeImageSpan cakeSpan = new ResizeImageSpan(cake, "", 50);
                playAgainSpan.setSpan(cakeSpan, playAgainSpan.toString().length() - 1, playAgainSpan.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Every dismissal stops the round-won celebration; only a positive one starts another game
        // with the current and next game ids.
        EvilAlertDialog.EvilDialogListener playAgain = status -> {
            ((MainActivity) activity).getEffectManager().stopWonRoundCelebration();
            if (status == EvilAlertDialog.Status.Positive)
            {
                GameManager
                        .get()
                        .playAgain(activity, getChildFragmentManager(), gameRules.isRandomMatchmaking(), currentUser, game.getGameId(), game.getNextGameId());
            }
        };

        if (!hasUltimateWinner)
        {
            int title;
            int message;
            // The title is the same either way. In random matchmaking a snoozed user gets the
            // no-refund message instead.
            if (!game.isSnoozed(currentUser.getUserId()))
            {
                title = gameRules.isRandomMatchmaking() ? R.string.game_over_early_blitz_title : R.string.game_over_early_title;
                message = gameRules.isRandomMatchmaking() ? R.string.game_over_early_blitz_message : R.string.game_over_early_message;
            }
            else
            {
                title = gameRules.isRandomMatchmaking() ? R.string.game_over_early_blitz_title : R.string.game_over_early_title;
                message = gameRules.isRandomMatchmaking() ? R.string.game_over_early_blitz_message_no_refund : R.string.game_over_early_message;
            }

            // Unlike playAgain, any dismissal that is not positive sends the user back to the
            // lobby.
            final EvilAlertDialog.EvilDialogListener onEndEarly = status -> {

                ((MainActivity) activity).getEffectManager().stopWonRoundCelebration();
                if (status == EvilAlertDialog.Status.Positive)
                {
                    GameManager
                            .get()
                            .playAgain(activity, getChildFragmentManager(), gameRules.isRandomMatchmaking(), currentUser, game.getGameId(), game.getNextGameId());
                }
                else
                {
                    navigationManager.returnToLobby(getActivity());
                }
            };

            evilDialog //
                    .setTitle(getString(title)) //
                    .setBody(getString(message)) //
                    .setPositiveButton(playAgainSpan) //
                    .setNegativeButton(getString(R.string.lobby_titlebar_text)) //
                    .onDismiss(onEndEarly)
                    .setImageResource(R.drawable.world_bomb);
            evilDialog.show(getChildFragmentManager(), "GameOverDialog");
        }
        else
        {
            // On an ultimate win, the play flags for the user and the mode are recorded, and stats
            // for all participants are invalidated.
            choreographer.displayUltimateVictory();
            userManager.setUserHasPlayedAGame();
            userManager.setUserHasPlayedMode(gameRules.getMode());
            Participant ultimateWinner = game.getParticipant(game.getWinnerUltimate());
            playerStatsManager.invalidatePlayers(game.getAllParticipantSet());

            // When a faceboard exists for the mode, it replaces the dialog. It is added to the
            // back stack only once, since faceboardFragment is cached, and the winner banner is
            // shown when the winner is known.
            Faceboard faceboard = systemInfoManager.getFaceboard(gameRules.getMode());
            if (faceboard != null)
            {
                faceboard.setAvatars(game.getSortedAvatars());
                if (faceboardFragment == null)
                {
                    faceboardFragment = FaceboardFragment.newInstance(
                            faceboard,
                            game.getGameId(),
                            game.getNextGameId(),
                            gameRules.isRandomMatchmaking(),
                            getResources().getDimensionPixelSize(R.dimen.avatar_view_height));

                    activity
                            .getSupportFragmentManager()
                            .beginTransaction() //
                            .replace(R.id.fragment_game_faceboard_frame, faceboardFragment, FACEBOARD) //
                            .addToBackStack(FACEBOARD) //
                            .commit();
                }
                if (ultimateWinner != null)
                {
                    currentStreetFighterText = ultimateWinner.getName() + " wins!";
                    ((MainActivity) activity).getEffectManager().showSingleLineStreetFighterText(currentStreetFighterText);
                    showingStreetFighter = true;
                }
            }
            else
            {
                // Without a faceboard, the winner gets a won dialog with confetti and music, and
                // anyone else gets a dialog naming the winner.
                if (game.isUltimateWinner(currentUser.getUserId()))
                {
                    evilDialog.setTitle(getString(R.string.game_over_won_title)) //
                                .setBody(getString(R.string.game_over_won_message)) //
                                .setPositiveButton(playAgainSpan) //
                                .setNegativeButton(getString(R.string.dismiss)) //
                                .onDismiss(playAgain) //
                                .setImageResource(R.drawable.cake_icon);
                    AudioManager.get().OdeLong();
                    ((MainActivity) getActivity()).getEffectManager().startConfettiCelebration();
                }
                else
                {
                    String title;
                    String avatar = null;

                    // A missing winner participant is logged as an error, and the title falls back
                    // to the current user's name followed by " lost!".
                    if (ultimateWinner == null)
                    {
                        title = game.getParticipantName(currentUser.getUserId()) + " lost!";
                        Timber.e(new ModelValidationException("Invalid game state, no ultimate participant. GameId: " + game.getGameId()),
                                 "Invalid Game state while displaying ultimate winner");
                    }
                    else
                    {
                        title = ultimateWinner.getName() + " wins!";
                        avatar = ultimateWinner.getAvatar();
                    }

                    // The early-over message is used only when the game ended early and the winner
                    // is known; otherwise the plain lost message is used.
                    evilDialog //
                            .setTitle(title) //
                            .setBody(activity.getString((game.isGameOverEarly() && ultimateWinner != null) ? R.string.game_over_early_with_winner_message
                                                                                                           : R.string.game_over_lost_message))
                            .setPositiveButton(playAgainSpan) //
                            .setNegativeButton(activity.getString(R.string.dismiss)) //
                            .onDismiss(playAgain) //
                            .setAvatar(avatar);

                }
                evilDialog.show(getChildFragmentManager(), "GameOverDialog");
            }
        }
    }

    private void updateGameState(@Nullable Game oldGame, Game newGame)
    {
        // The first snapshot runs a full setup and shows the round banner. Later snapshots only
        // react to changes.
        if (oldGame == null)
        {
            setupGameForState();
            showRoundState(getResources(), roundStateDisplayView, currentUser, newGame);
        }
        else
        {
            // The round banner refreshes when either the state or the round number changes.
            if (oldGame.getState() != game.getState() || oldGame.getRound() != newGame.getRound())
            {
                showRoundState(getResources(), roundStateDisplayView, currentUser, newGame);
            }

            // The transition is chosen from the old state; PLAYING also receives the old game. Old
            // states outside the four cases start no transition.
            if (oldGame.getState() != game.getState() || !oldGame.getQuestion().equals(newGame.getQuestion()))
            {
                Timber.i("Updating Game State, state: %s -> %s, question: %s -> %s, gameOverEarly update: %b, hasUltimateWinner update: %b",
                         oldGame.getState(),
                         newGame.getState(),
                         oldGame.getQuestion(),
                         newGame.getQuestion(),
                         oldGame.isGameOverEarly() != game.isGameOverEarly(),
                         oldGame.hasUltimateWinner() != game.hasUltimateWinner());

                switch (oldGame.getState())
                {
                    case NEW:
                        choreographer.transitionFromNew(newGame, currentUser.getUserId());
                        break;
                    case PLAYING:
                        choreographer.transitionFromPlaying(oldGame, newGame, currentUser.getUserId());
                        break;
                    case JUDGING:
                        choreographer.transitionFromJudging(newGame, currentUser.getUserId());
                        break;
                    case VICTORY:
                        choreographer.transitionFromVictory(newGame, currentUser.getUserId());
                        break;
                }
            }
        }
    }

    /**
     * The text depends on whether the user judges this round. VICTORY and any other state leave
     * the view unchanged and do not call show.
     */
    public static void showRoundState(Resources resources, RoundStateDisplayView view, User user, Game game)
    {
        Game.GameState gameStateFromNetwork = game.getState();
        String roundString = resources.getString(R.string.round, game.getRound());

        switch (gameStateFromNetwork)
        {
            case PLAYING:
                if (game.isJudge(user.getUserId()))
                {
                    view.setData(resources.getString(R.string.round_state_awaiting_players), roundString);
                }
                else
                {
                    view.setData(resources.getString(R.string.round_state_playing), roundString);
                }
                view.show();
                break;
            case JUDGING:
                if (game.isJudge(user.getUserId()))
                {
                    view.setData(resources.getString(R.string.round_state_judging), roundString);
                }
                else
                {
                    view.setData(resources.getString(R.string.round_state_awaiting), roundString);
                }
                view.show();
                break;
            case VICTORY:
                break;
            default:
                break;
        }
    }

    /**
     * Revealed-card state is loaded from the cache first. All setup animations are then collected
     * and played together as one entry on the choreographer queue.
     */
    private void setupGameForState()
    {

        List<Animator> setupAnimations = new ArrayList<>();
        yourHandScroller.loadRevealedCardsFromCacheWithKeyPrefix(gameManager.getCache(game.getGameId()), "your.hand");
        answersHandScroller.loadRevealedCardsFromCacheWithKeyPrefix(gameManager.getCache(game.getGameId()), "answers.hand");

        switch (game.getState())
        {
            case NEW:
            case PLAYING:
                setupAnimations.add(choreographer.displayQuestion(true, null));
                // A judge's hand is hidden, and the waiting-as-judge view is shown for the current
                // mode.
                if (game.isJudge(currentUser.getUserId()))
                {
                    setupAnimations.add(choreographer.displayYourHand(false));
                    setupAnimations.add(choreographer.showWaitingForPlayersAsJudge(getMode()));
                }
                else
                {
                    Participant user = game.getParticipant(currentUser.getUserId());
                    // A ready non-judge has already played, so the waiting view is shown, the
                    // submitted card is rebuilt on top, the hand is locked and the timer stops.
                    // Otherwise the discard and wildcard panel is shown, dragging is unlocked and
                    // the timer runs.
                    if (user.isReady())
                    {
                        setupAnimations.add(choreographer.showWaitingForPlayers(true));
                        animateStealCard();
                        yourHandScroller.lockDrag();
                        avatarsFragment.disableTimer();
                    }
                    else
                    {
                        setupAnimations.add(choreographer.displayDiscardWildcardPanel(true));
                        yourHandScroller.unlockDrag();
                        avatarsFragment.enableTimer();
                    }
                    setupAnimations.add(choreographer.displayYourHand(true));
                }
                break;
            case JUDGING:
                cardDropArea.setVisibility(View.VISIBLE);
                setupAnimations.add(choreographer.displayQuestion(true, null));
                setupAnimations.add(choreographer.displayAnswerHand());
                // The judge waits for a drop with the timer running; everyone else waits with the
                // answer row locked and the timer off.
                if (game.isJudge(currentUser.getUserId()))
                {
                    cardDropArea.setWaitForDrop();
                    avatarsFragment.enableTimer();
                }
                else
                {
                    cardDropArea.setWaitForJudge();
                    answersHandScroller.lockDrag();
                    avatarsFragment.disableTimer();
                }
                break;
            case VICTORY:
                // In VICTORY the answer row shows every name and every deck's info, and the
                // winning answer is placed on top.
                answersHandScroller.showAllParticipantNames();
                answersHandScroller.showAllDeckInfo();
                animateStealCard();
                setupAnimations.add(choreographer.displayQuestion(true, null));
                setupAnimations.add(choreographer.displayActiveCard(true, null));
                setupAnimations.add(choreographer.displayAnswerHand());

                Participant currentUserParticipant = game.getParticipant(currentUser.getUserId());
                // A ready user waits for the others. A user who is not ready gets the next button
                // only when there is no ultimate winner; with one, onGameOver takes over.
                if (currentUserParticipant != null && currentUserParticipant.isReady())
                {
                    setupAnimations.add(choreographer.showWaitingForPlayers(true));
                    avatarsFragment.disableTimer();
                }
                else if (!game.hasUltimateWinner())
                {
                    // The win celebration starts only after the next button is visible, and only
                    // for the round winner.
                    setupAnimations.add(choreographer.showNextButton(() -> {
                        //trigger celebration anims now that button is visible
                        if (game.isWinner(currentUser.getUserId()))
                        {
                            MainActivity activity = (MainActivity) getActivity();
                            if (activity != null)
                            {
                                activity.getEffectManager().startWonRoundCelebrationAtView(starEmitterAnchor);
                            }
                        }
                    }));
                    avatarsFragment.enableTimer();
                }
                break;
        }
        AnimatorSet setupAnimationSet = new AnimatorSet();
        setupAnimationSet.playTogether(setupAnimations);
        choreographer.addToAnimationQueue(setupAnimationSet);
    }

    private void playCard(String gameId, String cardId)
    {
        // The emitted game is ignored; the screen changes only through snapshots from getGame. A
        // failure opens the dialog that leads back to the lobby.
        subscriptions.add(
            gameManager.playCard(gameId, cardId)
                       .subscribe(game -> {
                       }, throwable -> {
                           Timber.e(throwable, "Failed to play card");
                           unrecoverableError(getActivity(), "play that card");
                       })
                         );
    }

    private void ready(String gameId)
    {
        // Same pattern as playCard: the result is ignored, and a failure opens the lobby dialog
        // naming the action "ready up".
        subscriptions.add(
            gameManager.ready(gameId)
                       .subscribe(game -> {
                       }, throwable -> {
                           Timber.e(throwable, "Failed to ready");
                           unrecoverableError(getActivity(), "ready up");
                       })
                         );
    }

    /**
     * The action string fills the format, as in "play that card". The only button is "Lobby", and
     * any dismissal returns there while an activity is still attached.
     */
    private void unrecoverableError(FragmentActivity activity, String action)
    {
        if (activity != null)
        {
            new EvilAlertDialog() //
                    .setTitle("Whoops!") //
                    .setBody(String.format(activity.getString(R.string.fragment_cards_unrecoverable_error), action)) //
                    .setNegativeButton("Lobby") //
                    .onDismiss(status -> {
                        Activity a = getActivity();
                        if (a != null)
                        {
                            navigationManager.returnToLobby(getActivity());
                        }
                    }) //
                    .show(activity.getSupportFragmentManager(), "Unrecoverable Error");
        }
    }

    /**
     * Returns null when no rules are loaded; card views and share images receive that null mode.
     */
    String getMode()
    {
        return gameRules == null ? null : gameRules.getMode();
    }

    public void onUserUpdated(User user)
    {
        currentUser = user;
    }

    public void onDrawerStatusChanged(boolean isChatOpen)
    {
        MainActivity activity = (MainActivity) getActivity();
        // The banner comes back only if it had been shown, the faceboard fragment is still
        // present, and the drawer has just closed.
        if (showingStreetFighter && activity != null && activity.getSupportFragmentManager().findFragmentByTag(FACEBOARD) != null && !isChatOpen)
        {
            ((MainActivity) getActivity()).getEffectManager().showSingleLineStreetFighterText(currentStreetFighterText, false);
        }

    }

    @OnClick(R.id.fragment_game_cards_next_button)
    void onClickNext()
    {
        // The ready request goes out first. The next button hides while the waiting view shows,
        // both as one queued animation, and the timer and celebration stop.
        ready(game.getGameId());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(choreographer.hideNextButton(300),
                                 choreographer.showWaitingForPlayers(true));
        choreographer.addToAnimationQueue(animatorSet);
        avatarsFragment.disableTimer();
        ((MainActivity) getActivity()).getEffectManager().stopWonRoundCelebration();
    }

    @OnClick(R.id.fragment_game_cards_trash_button)
    void onClickDiscard()
    {
        // Discard works only in PLAYING, and each tap toggles the mode according to
        // isInDiscardMode.
        if (game.getState() == Game.GameState.PLAYING)
        {
            if (isInDiscardMode)
            {
                choreographer.exitDiscardMode();
            }
            else
            {
                choreographer.enterDiscardMode();
            }
        }
    }

    @OnClick(R.id.fragment_game_cards_deck_picker)
    void onClickDeckPicker()
    {
        // initiate deck list fragment overlay here
        navigationManager.loadDeckPickerFragment(getActivity(), game, true);
    }

    @OnClick(R.id.fragment_game_cards_powerups)
    void onClickPowerups()
    {
        navigationManager.loadStoreFragment(getActivity(), 1);
    }

    @OnClick(R.id.fragment_game_cards_wildcard_button)
    void onClickWildcard()
    {
        // The wildcard panel opens only in PLAYING, with the rules and the user's participant,
        // which supply the price.
        if (game.getState() == Game.GameState.PLAYING)
        {
            choreographer.enterWildcardMode(gameRules, game.getParticipant(currentUser.getUserId()));
        }
    }

    @OnClick(R.id.fragment_game_cards_wildcard_cancel)
    void onClickWildcardCancel()
    {
        choreographer.exitWildcardMode();
    }

    @OnClick(R.id.fragment_game_cards_wildcard_submit)
    void onClickWildcardSubmit()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            // The cost comes from the participant and the rules. For example, 20 coins and a cost
            // of 25 give a delta of -5, which produces "You need 5 more coins" and a store prompt.
            int cost = game.getParticipant(currentUser.getUserId()).getWildcardPrice(gameRules);
            int delta = currentUser.getCoins() - cost;

            if (delta < 0)
            {
                String body = "You need " + Math.abs(delta) + " more coins to play a wildcard. Want to buy some?";
                StoreManager.get().getStoreResult(userManager.getAccessToken()).observeOn(AndroidSchedulers.mainThread()).subscribe(storeResult -> {
                    Dialogs.purchaseCoinDialog((MainActivity) getActivity(), 50, body, storeResult.getCoinsItems(), currentUser, "game-playing");
                }, throwable -> {
                    Timber.e(throwable, "Failed to getStoreResult");
                });
            }
            else
            {
                gameManager.playWildCard(game.getGameId(), wildcardEditText.getText().toString());
                // The top card shows the typed text immediately, built locally with
                // Card.buildAnswer, before any snapshot confirms the wildcard.
                activeCard.setCard(Card.buildAnswer(wildcardEditText.getText().toString()), getMode());
                activeCard.setVisibility(View.VISIBLE);
                activeCard.mIsDraggable = false;
                activeCard.revealCardIfNotRevealed();


                AnimatorSet animatorSet = new AnimatorSet();
                // Wildcard mode is left directly, while showing the hand and the waiting view runs
                // together as one queued animation.
                choreographer.exitWildcardMode();
                animatorSet.playTogether(choreographer.displayYourHand(true),
                                         choreographer.showWaitingForPlayers(true));
                choreographer.addToAnimationQueue(animatorSet);
                yourHandScroller.lockDrag();
            }
        }
    }

    @OnClick(R.id.fragment_game_cards_discard_confirm_button)
    void onClickDiscardConfirm()
    {
        // These are the cards currently marked in the hand; an empty selection only leaves discard
        // mode.
        ArrayList<Card> cardIds = yourHandScroller.getCardIdsForDiscard();
        if (cardIds.size() == 0)
        {
            choreographer.exitDiscardMode();
        }
        else
        {
            int itemNumbers = cardIds.size();
            // Each card costs the rules' discard price, as the cost label shows (3 with no rules
            // loaded). For example, 4 cards at 3 cost 12, so a user with 10 coins is told they need
            // 2 more coins to discard 4 cards.
            int discardCost = itemNumbers * (gameRules == null ? 3 : gameRules.getDiscardPrice());
            int delta = currentUser.getCoins() - discardCost;

            if (delta < 0)
            {
                StringBuilder builder = new StringBuilder();

                builder.append("You need ")
                       .append(Math.abs(delta))
                       .append(" more coins to discard ")
                       .append(itemNumbers)
                       .append(itemNumbers == 1 ? " card. " : " cards. ")
                       .append("Want to buy some?");

                StoreManager.get().getStoreResult(userManager.getAccessToken()).observeOn(AndroidSchedulers.mainThread()).subscribe(storeResult -> {
                    Dialogs.purchaseCoinDialog((MainActivity) getActivity(), 50, builder.toString(), storeResult.getCoinsItems(), currentUser, "game-playing");
                }, throwable -> {
                    Timber.e(throwable, "Failed to getStoreResult");
                });
            }
            else
            {
                // Only the card ids are sent to the server.
                ArrayList<String> cardStrings = new ArrayList<>();
                for (Card c : cardIds)
                {
                    cardStrings.add(c.getId());
                }

                // On success, discard mode is left only if the view still exists. On error the
                // message is logged and the mode stays open.
                gameManager.discardCards(game.getGameId(), cardStrings).observeOn(AndroidSchedulers.mainThread()).subscribe(game -> {
                    if (getView() != null)
                    {
                        choreographer.exitDiscardMode();
                    }
                }, throwable -> {
                    Timber.e(throwable, "Error while discarding cards");
                });
            }
        }
    }

    /**
     * Submit is clickable only while the text is non-empty; otherwise it is dimmed to 0.75 alpha.
     */
    @OnTextChanged(value = R.id.fragment_game_cards_wildcard_edittext, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChangedWildcard(CharSequence s)
    {
        if (s.length() > 0)
        {
            wildcardSubmit.setClickable(true);
            wildcardSubmit.setAlpha(1.0f);
        }
        else
        {
            wildcardSubmit.setClickable(false);
            wildcardSubmit.setAlpha(0.75f);
        }
    }
}
