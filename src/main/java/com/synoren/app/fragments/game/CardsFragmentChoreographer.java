/*
 * Drives the card screen of a game round by turning changes in game state into view animations
 * that play one at a time. The constructor builds one template animator per view movement against
 * the fragment's views, and the display and show methods hand these templates out by role. The
 * transitionFrom methods pick a composite from the old state, the new state and the player's role.
 * They set view flags such as drag locks, timers and placeholders at once, then pass an
 * AnimatorSet to addToAnimationQueue, which plays a copy after anything already queued. Direct
 * view changes therefore take effect before the queued animation that goes with them plays.
 */
package com.synoren.app.fragments.game;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.GameRules;
import com.synoren.api.model.game.Participant;
import com.synoren.api.model.game.QuestionCard;
import com.synoren.api.model.systeminfo.Modes;
import com.synoren.app.MainActivity;
import com.synoren.app.R;
import com.synoren.app.fragments.game.tips.Tip;
import com.synoren.app.fragments.game.tips.TipManager;
import com.synoren.app.fragments.game.views.CardView;
import com.synoren.audio.AudioManager;
import com.synoren.util.FragmentAnimatorListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import timber.log.Timber;

public class CardsFragmentChoreographer {

    /**
     * Supplies the tips shown on the judge's waiting dialog; showWaitingForPlayersAsJudge reads a
     * tip and marks it read.
     */
    TipManager tipManager;

    /**
     * Owns every view animated here. Its views must already exist when the constructor runs, since
     * each animator is targeted at them there.
     */
    private final CardsFragment cardsFragment;

    // Generic Animations
    private final Queue<Animator> queue = new LinkedList<>();
    /**
     * The animator most recently taken from the queue. It is null when the queue was empty at that
     * poll, and it stays unstarted when the fragment had no activity; addToAnimationQueue uses it
     * to decide whether a chain is running.
     */
    private Animator current;

    // base animations
    private final Animator questionEnter;
    /**
     * Each animator field is a template created once per choreographer. Callers put templates into
     * sets, and addToAnimationQueue plays a clone, so the same template can sit in several queued
     * sets at once.
     */
    private final Animator questionExit;
    private final Animator questionSwipeExit;
    private final Animator activeCardEnter;
    private final Animator activeCardExit;
    private final Animator activeCardSwipeExit;
    private final Animator yourHandFlyIn;
    private final Animator yourHandFlyOut;
    private final Animator waitingForPlayersIn;
    private final Animator waitingForPlayersOut;
    private final Animator judgeWaitingEnter;
    private final Animator judgeWaitingExit;
    private final Animator enterDiscard;
    private final Animator exitDiscard;
    private final Animator answerHandEnter;
    private final Animator answerHandExit;
    private final Animator curtainEnter;
    private final Animator curtainExit;
    private final Animator discardWildcardEnter;
    private final Animator discardWildcardExit;
    private final Animator questionEnterWildcard;
    private final Animator questionExitWildcard;
    private final Animator wildcardEnter;
    private final Animator wildcardExit;
    private final Animator nextButtonEnter;
    private final Animator nextButtonExit;

    /**
     * Set after the first completed fly-in of the player's hand, so the scroll-through runs once
     * for the life of this choreographer.
     */
    private boolean alreadyScrolledYourHand = false;

    /**
     * Reads the screen height once, and each fly-out built with ObjectAnimator moves its view's
     * top edge to that y. On a 1920-pixel-tall display, for example, the view ends with its top at
     * 1920, just below the screen. The fragment must be attached, since its activity is the
     * context used for every lookup here.
     */
    public CardsFragmentChoreographer(CardsFragment frag, TipManager tipManager) {
        this.tipManager = tipManager;
        cardsFragment = frag;
        Context context = cardsFragment.getActivity();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;

        // start setting up animators
        questionEnter = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_toprow_flyin);
        // The question card and the active card share the top-row fly-in and fly-out resources,
        // but each loads its own instance so each can target a different view.
        questionEnter.setTarget(cardsFragment.redCardView);
        questionEnter.addListener(new ShowViewBeforeAnimationListener(cardsFragment.redCardView));

        questionExit = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_toprow_flyout);
        questionExit.setTarget(cardsFragment.redCardView);
        questionExit.addListener(new HideViewAfterAnimationListener(cardsFragment.redCardView));

        // The swipe-left exits are used when a card is being replaced rather than simply hidden,
        // by replaceQuestion and the transitions back to playing.
        questionSwipeExit = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_swipe_away_left);
        questionSwipeExit.setTarget(cardsFragment.redCardView);
        questionSwipeExit.addListener(new HideViewAfterAnimationListener(cardsFragment.redCardView));

        activeCardEnter = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_toprow_flyin);
        activeCardEnter.setTarget(cardsFragment.activeCard);
        activeCardEnter.addListener(new ShowViewBeforeAnimationListener(cardsFragment.activeCard));

        activeCardExit = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_toprow_flyout);
        activeCardExit.setTarget(cardsFragment.activeCard);
        activeCardExit.addListener(new HideViewAfterAnimationListener(cardsFragment.activeCard));

        activeCardSwipeExit = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_swipe_away_left);
        activeCardSwipeExit.setTarget(cardsFragment.activeCard);
        activeCardSwipeExit.addListener(new HideViewAfterAnimationListener(cardsFragment.activeCard));

        yourHandFlyIn = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_cardhand_flyin);
        yourHandFlyIn.setTarget(cardsFragment.yourHandScroller);
        yourHandFlyIn.addListener(new ShowViewBeforeAnimationListener(cardsFragment.yourHandScroller));
        yourHandFlyIn.addListener(new FragmentAnimatorListener(cardsFragment) {
            @Override
            public void onEnd() {
                // only scroll through your hand once.
                if (!alreadyScrolledYourHand) {
                    cardsFragment.yourHandScroller.smoothScrollThroughAllCards(true);
                }
                alreadyScrolledYourHand = true;
            }
        });

        // The exits for the bottom panels are built in code rather than loaded: they slide the
        // view's y to the screen height over 600 ms. The entries use the shared card-hand fly-in
        // resource.
        yourHandFlyOut = ObjectAnimator.ofFloat(cardsFragment.yourHandScroller, "y", height);
        yourHandFlyOut.setDuration(600);
        yourHandFlyOut.addListener(new HideViewAfterAnimationListener(cardsFragment.yourHandScroller));

        waitingForPlayersIn = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_cardhand_flyin);
        waitingForPlayersIn.setTarget(cardsFragment.dialogWaitForOtherPlayers);
        waitingForPlayersIn.addListener(new ShowViewBeforeAnimationListener(cardsFragment.dialogWaitForOtherPlayers));

        waitingForPlayersOut = ObjectAnimator.ofFloat(cardsFragment.dialogWaitForOtherPlayers, "y", height);
        waitingForPlayersOut.setDuration(600);
        waitingForPlayersOut.addListener(new HideViewAfterAnimationListener(cardsFragment.dialogWaitForOtherPlayers));

        judgeWaitingEnter = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_cardhand_flyin);
        judgeWaitingEnter.setTarget(cardsFragment.dialogWaitForPlayersAsJudge);
        judgeWaitingEnter.addListener(new ShowViewBeforeAnimationListener(cardsFragment.dialogWaitForPlayersAsJudge));

        judgeWaitingExit = ObjectAnimator.ofFloat(cardsFragment.dialogWaitForPlayersAsJudge, "y", height);
        judgeWaitingExit.setDuration(600);
        judgeWaitingExit.addListener(new HideViewAfterAnimationListener(cardsFragment.dialogWaitForPlayersAsJudge));

        // The discard fly-up moves the question card. The discard panel appears only once the
        // fly-up has finished, while displayDiscardMode hides the panel at once on exit.
        enterDiscard = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_redcard_discard_flyup);
        enterDiscard.setTarget(cardsFragment.redCardView);
        enterDiscard.addListener(new FragmentAnimatorListener(cardsFragment) {
            @Override
            public void onEnd() {
                cardsFragment.discardPanel.setVisibility(View.VISIBLE);
            }
        });

        // This animator has no visibility listener, so the question card stays visible after it
        // flies back down.
        exitDiscard = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_redcard_discard_flydown);
        exitDiscard.setTarget(cardsFragment.redCardView);

        answerHandEnter = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_cardhand_flyin);
        answerHandEnter.setTarget(cardsFragment.answersHandScroller);
        answerHandEnter.addListener(new ShowViewBeforeAnimationListener(cardsFragment.answersHandScroller));
        // Answers are revealed once the hand has finished flying in;
        // animatePlayingToJudgingAsJudge also reveals them before the set is queued.
        answerHandEnter.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cardsFragment.answersHandScroller.revealAll();
            }
        });

        answerHandExit = ObjectAnimator.ofFloat(cardsFragment.answersHandScroller, "y", height);
        answerHandExit.setDuration(600);
        answerHandExit.addListener(new HideViewAfterAnimationListener(cardsFragment.answersHandScroller));

        curtainEnter = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_toprow_flyin);
        curtainEnter.setTarget(cardsFragment.victoryCurtain);
        curtainEnter.addListener(new ShowViewBeforeAnimationListener(cardsFragment.victoryCurtain));

        curtainExit = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_toprow_flyout);
        curtainExit.setTarget(cardsFragment.victoryCurtain);
        curtainExit.addListener(new HideViewAfterAnimationListener(cardsFragment.victoryCurtain));

        // The wildcard discard panel uses its own enter and exit resources. The wildcard-mode sets
        // toggle it together with the hand: both leave on entry and both return on exit.
        discardWildcardEnter = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_trashwildcard_flyin);
        discardWildcardEnter.setTarget(cardsFragment.trashWildcardLayout);
        discardWildcardEnter.addListener(new ShowViewBeforeAnimationListener(cardsFragment.trashWildcardLayout));

        discardWildcardExit = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_trashwildcard_flyout);
        discardWildcardExit.setTarget(cardsFragment.trashWildcardLayout);
        discardWildcardExit.addListener(new HideViewAfterAnimationListener(cardsFragment.trashWildcardLayout));

        // Neither wildcard animator for the question card changes the card's visibility.
        questionEnterWildcard = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_redcard_wildcard_enter);
        questionEnterWildcard.setTarget(cardsFragment.redCardView);

        questionExitWildcard = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_redcard_wildcard_exit);
        questionExitWildcard.setTarget(cardsFragment.redCardView);

        // animateHideTopRowWildcardMode turns these focus flags off again before the exit, so
        // focus only returns after the next completed entry.
        wildcardEnter = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_wildcard_edittext_enter);
        wildcardEnter.setTarget(cardsFragment.wildcardEditText);
        wildcardEnter.addListener(new FragmentAnimatorListener(cardsFragment) {
            @Override
            public void onEnd() {
                // make it focusable and give it focus AFTER it's entered.
                cardsFragment.wildcardPanel.setVisibility(View.VISIBLE);
                cardsFragment.wildcardEditText.setFocusable(true);
                cardsFragment.wildcardEditText.setFocusableInTouchMode(true);
                cardsFragment.wildcardEditText.requestFocus();
            }
        });

        // Slides the edit text below the screen and then removes it from layout with GONE. The
        // wildcard panel itself is hidden before this exit starts.
        wildcardExit = ObjectAnimator.ofFloat(cardsFragment.wildcardEditText, "y", height);
        wildcardExit.setDuration(600);
        wildcardExit.addListener(new FragmentAnimatorListener(cardsFragment) {
            @Override
            public void onEnd() {
                cardsFragment.wildcardEditText.setVisibility(View.GONE);
            }
        });

        // The 300 ms start delay is carried into every clone that showNextButton makes.
        nextButtonEnter = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_nextround_flyin);
        nextButtonEnter.setStartDelay(300);
        nextButtonEnter.setTarget(cardsFragment.nextButton);

        // Each hideNextButton call rewrites this exit's start delay, and the value stays on the
        // template until the next call.
        nextButtonExit = AnimatorInflater.loadAnimator(context, R.animator.fragment_game_cards_nextround_flyout);
        nextButtonExit.setTarget(cardsFragment.nextButton);
        nextButtonExit.addListener(new HideViewAfterAnimationListener(cardsFragment.nextButton));
    }

    /**
     * Enqueues a clone, so the caller's animator, often a shared template, is never started
     * directly and can be reused in later sets. Any listeners already on it are copied with it.
     * The listener added to the clone advances the queue when the clone ends or is cancelled, so
     * each queued animator waits until the one before it is over. Example: enqueuing A and then B
     * while nothing plays starts A at once, stores B, and starts B from A's end callback.
     */
    public void addToAnimationQueue(Animator animator) {
        Animator newAnimator = animator.clone();
        newAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playNextAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                playNextAnimation();
            }
        });
        queue.add(newAnimator);

        // Starts at once only when nothing is playing. Otherwise the running animator's end
        // listener picks this one up. A polled animator that was never started counts as not
        // started, so the next enqueue restarts the chain.
        if (current == null || !current.isStarted()) {
            playNextAnimation();
        }
    }

    /**
     * Takes the head of the queue and starts it only if the fragment still has an activity. A head
     * taken while detached is neither started nor put back, so it is skipped and the chain halts
     * until the next enqueue.
     */
    private void playNextAnimation() {
        current = queue.poll();
        // Only start if the fragment is still attached to an activity.
        if (current != null && (cardsFragment.getActivity() != null)) {
            current.start();
        }
    }

    /**
     * Returns the shared template itself, so a listener passed here is added to the template and
     * stays on it for every later use. Only displayAnswerHand copies the animator before adding a
     * listener.
     */
    public Animator displayQuestion(boolean in, @Nullable Animator.AnimatorListener listener) {
        Animator animator = in ? questionEnter : questionExit;
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    /**
     * Same contract as displayQuestion, applied to the active card.
     */
    public Animator displayActiveCard(boolean in, @Nullable Animator.AnimatorListener listener) {
        Animator animator = in ? activeCardEnter : activeCardExit;
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    /**
     * On exit the discard panel is hidden immediately, when the animator is requested and before
     * it is queued or played. On entry the panel waits for enterDiscard's end callback.
     */
    private Animator displayDiscardMode(boolean in, @Nullable Animator.AnimatorListener listener) {
        Animator animator = in ? enterDiscard : exitDiscard;
        if (listener != null) {
            animator.addListener(listener);
        }
        if (!in) {
            cardsFragment.discardPanel.setVisibility(View.GONE);
        }
        return animator;
    }

    private Animator displayDiscardMode(boolean in) {
        return displayDiscardMode(in, null);
    }

    /**
     * A listener given here goes onto the shared template; the one-argument overload passes none.
     */
    private Animator displayYourHand(boolean in, @Nullable Animator.AnimatorListener listener) {
        Animator animator = in ? yourHandFlyIn : yourHandFlyOut;
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }

    public Animator displayYourHand(boolean in) {
        return displayYourHand(in, null);
    }

    public Animator displayAnswerHand() {
        return displayAnswerHand(true, null);
    }

    /**
     * With a listener this works on a clone, so a one-off callback, such as the placeholder
     * removal in animateVictoryToPlayingAsJudge, is not carried into later uses. Without a
     * listener it returns the template itself.
     */
    private Animator displayAnswerHand(boolean in, @Nullable Animator.AnimatorListener listener) {
        Animator animator = in ? answerHandEnter : answerHandExit;
        if (listener != null) {
            animator = animator.clone();
            animator.addListener(listener);
        }
        return animator;
    }

    /**
     * The curtain covers the board for a round winner and enters and exits the way a top-row card
     * does.
     */
    private Animator displayVictoryCurtain(boolean in) {
        return in ? curtainEnter : curtainExit;
    }

    /**
     * The button stays disabled from this call until the fly-in ends or is cancelled. onComplete
     * runs only from the end callback and may be null. Each call adds its listener to a fresh
     * copy of the shared template.
     */
    public Animator showNextButton(Runnable onComplete) {
        // ensure button is disabled until the animator is done so it can't be tapped early
        cardsFragment.nextButton.setEnabled(false);
        Animator enter = nextButtonEnter.clone();
        enter.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The button is shown when the fly-in starts, not when this method is called, so
                // it stays hidden while earlier queued animations play.
                cardsFragment.nextButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cardsFragment.nextButton.setEnabled(true);
                if (onComplete != null)
                    onComplete.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cardsFragment.nextButton.setEnabled(true);
            }
        });
        return enter;
    }

    /**
     * Disables the button immediately and returns the shared exit template with the given delay in
     * milliseconds. The caller must queue the returned animator itself.
     */
    public Animator hideNextButton(long delay) {
        // disable the button so it can't be tapped while it leaves
        cardsFragment.nextButton.setEnabled(false);
        nextButtonExit.setStartDelay(delay);
        return nextButtonExit;
    }

    public Animator displayDiscardWildcardPanel(boolean in) {
        return in ? discardWildcardEnter : discardWildcardExit;
    }

    public Animator showWaitingForPlayers(boolean in) {
        return in ? waitingForPlayersIn : waitingForPlayersOut;
    }

    /**
     * Chooses a tip by mode and writes it onto the judge dialog at call time, that is while a
     * transition is being built rather than when the dialog flies in. Each call marks one more tip
     * read. A null mode, "friend" and any unmatched mode all get a general tip, and "blitz" is
     * tested before the survivor check. Example: mode "blitz" takes getNextBlitzTip and marks that
     * tip read as soon as the set is built.
     */
    public Animator showWaitingForPlayersAsJudge(String mode) {
        Tip tip;
        if (mode == null) {
            tip = tipManager.getNextGeneralTip();
        } else  if (mode.equals("blitz")){
            tip = tipManager.getNextBlitzTip();
        } else if (Modes.isSurvivor(mode)) {
            tip = tipManager.getNextSurvivorTip();
        } else if (mode.equals("friend")) {
            tip = tipManager.getNextGeneralTip();
        } else {
            tip = tipManager.getNextGeneralTip();
        }
        tipManager.markTipRead(tip);
        // The tip header is formatted from the choreographer_tip string with the tip's number
        // first and its name second.
        cardsFragment.tipCard.setText(String.format(cardsFragment.getString(R.string.choreographer_tip), tip.number, tip.name));
        cardsFragment.tipBody.setText(tip.body);
        return judgeWaitingEnter;
    }

    private Animator hideWaitForPlayersAsJudge() {
        return judgeWaitingExit;
    }

    /**
     * Queues the fly-up but switches the fragment's discard flag, the hand and the per-card
     * listeners right away, so cards can be marked for discard before the animation finishes. The
     * status listener is told false before any card is marked.
     */
    public void enterDiscardMode() {
        addToAnimationQueue(displayDiscardMode(true));
        cardsFragment.isInDiscardMode = true;
        cardsFragment.yourHandScroller.enableDiscard();
        cardsFragment.cvDiscardStatusListener.discardStatus(false);
        // Only card views in the hand at this moment receive the listener.
        for (CardView cv : cardsFragment.yourHandScroller.getCardViews()) {
            cv.setDiscardStatusListener(cardsFragment.cvDiscardStatusListener);
        }
    }

    /**
     * Mirrors enterDiscardMode: setting each card's listener to null stops discard callbacks from
     * cards still in the hand.
     */
    public void exitDiscardMode() {
        addToAnimationQueue(displayDiscardMode(false));
        cardsFragment.isInDiscardMode = false;
        cardsFragment.yourHandScroller.disableDiscard();
        for (CardView cv : cardsFragment.yourHandScroller.getCardViews()) {
            cv.setDiscardStatusListener(null);
        }
    }

    /**
     * Does nothing when the fragment is detached. Otherwise the top-row animation is queued first,
     * then focus is requested and the keyboard is forced open. Finally the submit button is reset
     * to a dimmed, unclickable state showing the price.
     */
    public void enterWildcardMode(GameRules rules, Participant me) {
        Activity a = cardsFragment.getActivity();
        if (a == null) {
            return;
        }

        // animate the top row to slide the red card to the left, and show the wildcard.
        animateShowTopRowWildcardMode();
        cardsFragment.wildcardEditText.requestFocus();

        // bring up the keyboard here
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // The button text uses the computed price only when rules is non-null; with null rules the
        // format receives 7.
        int wildcardPrice = me.getWildcardPrice(rules);
        cardsFragment.wildcardSubmit.setText(String.format(
                cardsFragment.getString(R.string.game_cards_wildcard_submit_default),
                (rules != null) ? wildcardPrice : 7));
        cardsFragment.wildcardSubmit.setClickable(false);
        cardsFragment.wildcardSubmit.setAlpha(0.75f);
    }

    /**
     * Needs both the activity and the fragment's root view. If either is missing, nothing happens:
     * the edit text keeps its text and the keyboard is left as it is.
     */
    public void exitWildcardMode() {
        Activity a = cardsFragment.getActivity();
        if (a == null) {
            return;
        }

        // view needed for hiding the keyboard.
        View root = cardsFragment.getView();
        if (root == null) {
            return;
        }

        // animate the top row back out of wildcard mode.
        animateHideTopRowWildcardMode();
        cardsFragment.wildcardEditText.setText("");

        // kill the keyboard here
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The root view's window token identifies the window whose keyboard is hidden.
        imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
    }

    /**
     * Makes the edit text visible before queueing so its entry can be seen. It then plays one set:
     * the hand leaves, the wildcard discard panel leaves, the question card moves to its wildcard
     * position, and the edit text enters.
     */
    private void animateShowTopRowWildcardMode() {
        Context a = cardsFragment.getActivity();
        if (a == null) {
            return;
        }

        cardsFragment.wildcardEditText.setVisibility(View.VISIBLE);

        AnimatorSet superAnim = new AnimatorSet();
        superAnim.playTogether(displayYourHand(false),
                displayDiscardWildcardPanel(false),
                questionEnterWildcard,
                wildcardEnter);
        addToAnimationQueue(superAnim);
    }
    /**
     * Removes focus and focusability and hides the wildcard panel immediately. It then plays the
     * mirror set: the question card returns, the edit text leaves, and the hand and wildcard
     * discard panel come back.
     */
    private void animateHideTopRowWildcardMode() {
        Context a = cardsFragment.getActivity();
        if (a == null) {
            return;
        }

        // make sure it's not focusable now, so it doesn't have focus when it leaves.
        cardsFragment.wildcardEditText.clearFocus();
        cardsFragment.wildcardEditText.setFocusable(false);
        cardsFragment.wildcardEditText.setFocusableInTouchMode(false);
        cardsFragment.wildcardPanel.setVisibility(View.GONE);

        AnimatorSet superAnim = new AnimatorSet();
        superAnim.playTogether(
                questionExitWildcard,
                wildcardExit,
                displayYourHand(true),
                displayDiscardWildcardPanel(true)
        );
        addToAnimationQueue(superAnim);
    }

    /**
     * From NEW only JUDGING is animated, as judge or as player. Every other target is logged as an
     * IllegalStateException through Timber and nothing is queued.
     */
    public void transitionFromNew(Game game, String userId) {
        switch (game.getState()) {
            case NEW:
                Timber.e(new IllegalStateException("Unknown transition New to New"), "New to New");
                break;
            case PLAYING:
                Timber.e(new IllegalStateException("Unknown transition New to Playing"), "New to Playing");
                break;
            case JUDGING:
                if (game.isJudge(userId)) {
                    animatePlayingToJudgingAsJudge();
                } else {
                    animatePlayingToJudging(game.getQuestion(), cardsFragment.getMode());
                }
                break;
            case VICTORY:
                Timber.e(new IllegalStateException("Unknown transition New to Victory"), "New to Victory");
                break;
        }
    }
    /**
     * Picks the composite from the new state and from whether userId judges in the new game. The
     * old game is passed along so the composite can check the player's earlier role.
     */
    public void transitionFromPlaying(Game oldGame, Game newGame, String userId) {
        switch (newGame.getState()) {
            case NEW:
                Timber.e(new IllegalStateException("Unknown transition Playing to New"), "Playing to New");
                break;
            case PLAYING:
                if (newGame.isJudge(userId)) {
                    animatePlayingToPlayingAsJudge(oldGame, userId, newGame.getQuestion(), cardsFragment.getMode());
                } else {
                    animatePlayingToPlaying(oldGame, userId, newGame.getQuestion(), cardsFragment.getMode());
                }
                break;

            case JUDGING:
                if (newGame.isJudge(userId)) {
                    animatePlayingToJudgingAsJudge();
                } else {
                    animatePlayingToJudging(newGame.getQuestion(), cardsFragment.getMode());
                }
                break;

            case VICTORY:
                // Queues the answer-hand set first and then the victory extras, so they play one
                // after another.
                animatePlayingToVictory(newGame.getQuestion(), cardsFragment.getMode(), newGame, userId);
                break;
        }
    }
    /**
     * For JUDGING to PLAYING, animateJudgingToPlaying decides judge and snooze status from the new
     * game. JUDGING to JUDGING replays the playing-to-judging path.
     */
    public void transitionFromJudging(Game newGameState, String userId) {
        switch (newGameState.getState()) {
            case NEW:
                Timber.e(new IllegalStateException("Unknown transition Judging to New"), "Judging to New");
                break;
            case PLAYING:
                animateJudgingToPlaying(newGameState, userId);
                break;
            case JUDGING:
                if (newGameState.isJudge(userId)) {
                    animatePlayingToJudgingAsJudge();
                } else {
                    animatePlayingToJudging(newGameState.getQuestion(), cardsFragment.getMode());
                }
                break;
            case VICTORY:
                animateJudgingToVictory(newGameState, userId);
                break;
        }

    }

    /**
     * Applies view changes at once and queues one set. In every case the answer hand goes down and
     * the question is swapped. A judge who is not snoozed gets the tip dialog and no hand. Anyone
     * else gets their hand back: a snoozed player also sees the waiting dialog with the hand
     * locked, and everyone else gets an unlocked hand and a running timer. Example: a snoozed
     * judge falls through to the else branch, so they see the waiting dialog and a locked hand.
     */
    private void animateJudgingToPlaying(Game game, String user) {
        AnimatorSet judgingToPlaying = new AnimatorSet();
        Participant participant = game.getParticipant(user);
        List<Animator> animators = new ArrayList<>();

        cardsFragment.cardDropArea.setVisibility(View.GONE);

        animators.add(displayAnswerHand(false, null));
        animators.add(replaceQuestion(game.getQuestion(), cardsFragment.getMode()));

        if (participant.isJudge() && !game.getSnoozedParticipants().contains(participant)) {
            animators.add(showWaitingForPlayersAsJudge(cardsFragment.getMode()));
        } else {
            if (game.getSnoozedParticipants().contains(participant)) {
                // You are snoozed, your hand is not available so show the waiting message..
                animators.add(showWaitingForPlayers(true));
                cardsFragment.yourHandScroller.lockDrag();
            } else {
                cardsFragment.yourHandScroller.unlockDrag();
                cardsFragment.avatarsFragment.enableTimer();
            }

            // nuke the placeholder card (no longer necessary)
            cardsFragment.yourHandScroller.removePlaceholder();
            animators.add(displayYourHand(true));
        }

        judgingToPlaying.playTogether(animators);
        addToAnimationQueue(judgingToPlaying);
    }

    /**
     * Works from the player's role in the old game. A former judge gets the judge dialog down and
     * the hand back. A player who was ready gets the waiting dialog down, the played card swiped
     * away and the wildcard panel back. A player who was neither gets only the question swap. The
     * hand is unlocked and the timer started unless the player was snoozed in the old game.
     */
    private void animatePlayingToPlaying(Game oldGame, String user, QuestionCard newQuestion, String mode) {
        AnimatorSet playingToPlaying = new AnimatorSet();
        Participant oldParticipant = oldGame.getParticipant(user);
        List<Animator> animators = new ArrayList<>();

        if (oldParticipant.isJudge()) {
            animators.add(hideWaitForPlayersAsJudge());
            animators.add(displayYourHand(true));
        } else if (oldParticipant.isReady()) {
            animators.add(showWaitingForPlayers(false));
            animators.add(activeCardSwipeExit());
            animators.add(displayDiscardWildcardPanel(true));
        }

        if (!oldGame.getSnoozedParticipants().contains(oldParticipant)) {
            cardsFragment.yourHandScroller.unlockDrag();
            cardsFragment.avatarsFragment.enableTimer();
        }

        // Nuke the placeholder card (no longer necessary)
        cardsFragment.yourHandScroller.removePlaceholder();

        animators.add(replaceQuestion(newQuestion, mode));
        playingToPlaying.playTogether(animators);
        addToAnimationQueue(playingToPlaying);
    }

    /**
     * For a player who becomes judge. If they were ready, their played card and the waiting dialog
     * leave and the hand's placeholder is removed; otherwise the wildcard panel leaves. In both
     * cases the hand goes down, the question is swapped and the judge tip dialog enters.
     */
    private void animatePlayingToPlayingAsJudge(Game oldGame, String user, QuestionCard newQuestion, String mode) {
        AnimatorSet playingToPlayingAsJudge = new AnimatorSet();
        Participant oldParticipant = oldGame.getParticipant(user);
        List<Animator> animators = new ArrayList<>();

        if (oldParticipant.isReady()) {
            animators.add(showWaitingForPlayers(false));
            animators.add(activeCardSwipeExit());
            cardsFragment.yourHandScroller.removePlaceholder();
        } else {
            animators.add(displayDiscardWildcardPanel(false));
        }
        animators.add(displayYourHand(false));
        animators.add(replaceQuestion(newQuestion, mode));

        animators.add(showWaitingForPlayersAsJudge(mode));

        playingToPlayingAsJudge.playTogether(animators);

        addToAnimationQueue(playingToPlayingAsJudge);
    }

    /**
     * Only VICTORY to PLAYING plays the notice sound. For JUDGING, two sets are queued back to
     * back, the return to playing and then the move to judging, so the judging view follows once
     * the playing set has run. The judge path uses the as-judge variant for the first step.
     */
    public void transitionFromVictory(Game newGame, String userId) {
        switch (newGame.getState()) {
            case NEW:
                Timber.e(new IllegalStateException("Unknown transition Victory to New"), "Victory to New");
                break;

            case PLAYING:
                AudioManager.get().Notice();
                if (newGame.isJudge(userId)) {
                    animateVictoryToPlayingAsJudge(newGame.getQuestion(), cardsFragment.getMode());
                } else {
                    animateVictoryToPlaying(newGame.getQuestion(), cardsFragment.getMode());
                }
                break;

            case JUDGING:
                if (newGame.isJudge(userId)) {
                    animateVictoryToPlayingAsJudge(newGame.getQuestion(), cardsFragment.getMode());
                    animatePlayingToJudgingAsJudge();
                } else {
                    animateVictoryToPlaying(newGame.getQuestion(), cardsFragment.getMode());
                    animatePlayingToJudging(newGame.getQuestion(), cardsFragment.getMode());
                }
                break;

            case VICTORY:
                Timber.e(new IllegalStateException("Unknown transition Victory to Victory"), "Victory to Victory");
                break;
        }
    }

    /**
     * For the judge. The drop area is set to wait for a dropped answer, and the answer hand is
     * revealed and made draggable before the set plays, so the judge can drag as soon as the hand
     * arrives. The judge dialog goes down while the answer hand flies in.
     */
    private void animatePlayingToJudgingAsJudge() {
        Timber.i("Animating Playing To Judging as Judge.");

        cardsFragment.cardDropArea.setVisibility(View.GONE);

        cardsFragment.avatarsFragment.enableTimer();

        cardsFragment.answersHandScroller.hideAllDeckInfo();
        cardsFragment.answersHandScroller.removePlaceholder();
        cardsFragment.answersHandScroller.revealAll();
        cardsFragment.answersHandScroller.unlockDrag();
        cardsFragment.cardDropArea.setWaitForDrop();
        cardsFragment.cardDropArea.setVisibility(View.VISIBLE);

        AnimatorSet playingToJudgingAsJudge = new AnimatorSet();
        playingToJudgingAsJudge.playTogether(
                hideWaitForPlayersAsJudge(),
                displayAnswerHand()
        );
        addToAnimationQueue(playingToJudgingAsJudge);
    }

    /**
     * For a non-judge. Answers are locked and the timer is stopped, the question is set directly
     * without a swipe, the active card is set to GONE immediately, and the drop area is set to
     * wait for the judge.
     */
    private void animatePlayingToJudging(QuestionCard question, String mode) {
        Timber.i("Animating Playing To Judging.");

        cardsFragment.answersHandScroller.lockDrag();
        cardsFragment.answersHandScroller.hideAllDeckInfo();
        cardsFragment.avatarsFragment.disableTimer();

        cardsFragment.redCardView.setCard(question, mode);

        cardsFragment.activeCard.setVisibility(View.GONE);
        Timber.d("PlayingToJudging -> Hid Card");
        cardsFragment.cardDropArea.setWaitForJudge();
        cardsFragment.cardDropArea.setVisibility(View.VISIBLE);

        AnimatorSet playingToJudging = new AnimatorSet();
        playingToJudging.playTogether(
                showWaitingForPlayers(false),
                displayDiscardWildcardPanel(false),
                displayYourHand(false),
                displayActiveCard(false, null),
                displayAnswerHand()
        );

        addToAnimationQueue(playingToJudging);
    }

    /**
     * Queues the answer-hand set and then calls animateJudgingToVictory, which may queue the
     * curtain and the next-round button behind it. Deck info is shown here, where the way to
     * judging hides it.
     */
    private void animatePlayingToVictory(QuestionCard question, String mode, Game game, String userId) {
        cardsFragment.answersHandScroller.lockDrag();
        cardsFragment.answersHandScroller.showAllDeckInfo();
        cardsFragment.avatarsFragment.disableTimer();
        cardsFragment.redCardView.setCard(question, mode);

        AnimatorSet playingToJudging = new AnimatorSet();
        playingToJudging.playTogether(
                showWaitingForPlayers(false),
                displayDiscardWildcardPanel(false),
                displayYourHand(false),
                displayAnswerHand()
        );

        addToAnimationQueue(playingToJudging);
        // this handles showing the next round button if you win, etc.
        animateJudgingToVictory(game, userId);
    }

    /**
     * For a player returning as judge. The timer is stopped and the drop area hidden at once. The
     * set lifts the curtain, sends the answer hand down with its placeholder removed after it
     * leaves, brings in the judge dialog with a fresh tip, swipes away the active card and
     * replaces the question.
     */
    private void animateVictoryToPlayingAsJudge(QuestionCard question, String mode) {
        Timber.i("Animating Victory to Playing as Judge.");

        cardsFragment.answersHandScroller.hideAllDeckInfo();
        cardsFragment.cardDropArea.setVisibility(View.GONE);
        cardsFragment.avatarsFragment.disableTimer();

        AnimatorSet victoryToPlayingAsJudge = new AnimatorSet();
        victoryToPlayingAsJudge.playTogether(
                showWaitingForPlayers(false),
                displayVictoryCurtain(false),
                displayAnswerHand(false, new FragmentAnimatorListener(cardsFragment) {
                    @Override
                    public void onEnd() {
                        cardsFragment.answersHandScroller.removePlaceholder();
                    }
                }),
                showWaitingForPlayersAsJudge(mode),
                activeCardSwipeExit(),
                replaceQuestion(question, mode)
        );
        addToAnimationQueue(victoryToPlayingAsJudge);
    }

    /**
     * For a returning player. The timer is started, the hand unlocked and both placeholders
     * removed at once. The set clears both waiting dialogs, the curtain and the answer hand,
     * brings back the hand and the wildcard panel, swipes away the active card and replaces the
     * question.
     */
    private void animateVictoryToPlaying(QuestionCard question, String mode) {
        Timber.i("Animating Victory to Playing.");

        cardsFragment.cardDropArea.setVisibility(View.GONE);
        cardsFragment.avatarsFragment.enableTimer();
        cardsFragment.yourHandScroller.unlockDrag();

        // Nuke the placeholder card (no longer necessary)
        cardsFragment.yourHandScroller.removePlaceholder();
        cardsFragment.answersHandScroller.removePlaceholder();

        AnimatorSet victoryToPlaying = new AnimatorSet();
        victoryToPlaying.playTogether(
                showWaitingForPlayers(false),
                hideWaitForPlayersAsJudge(),
                displayVictoryCurtain(false),
                displayAnswerHand(false, null),
                displayYourHand(true),
                activeCardSwipeExit(),
                replaceQuestion(question, mode),
                displayDiscardWildcardPanel(true)
        );
        addToAnimationQueue(victoryToPlaying);
    }

    /**
     * Reveals every answer with its owner and deck info. Only a non-judge hears a sound: the
     * winner gets the curtain, plus the victory sound and coins when the game has no ultimate
     * winner; any other non-judge hears the sad trombone. The next-round button is queued only
     * when the game is in VICTORY without an ultimate winner, and the same test decides whether
     * the timer is enabled or disabled.
     */
    private void animateJudgingToVictory(Game game, String me) {
        Timber.i("Animating Judging to Victory.");

        cardsFragment.answersHandScroller.revealAll();
        cardsFragment.answersHandScroller.showAllParticipantNames();
        cardsFragment.answersHandScroller.showAllDeckInfo();

        if (!game.isJudge(me)) {
            cardsFragment.animateStealCard();
            if(game.isWinner(me)) {
                addToAnimationQueue(displayVictoryCurtain(true));
                if (!game.hasUltimateWinner()) {
                    AudioManager.get().Victory();
                    // Ticks roughly once a second across four seconds, playing a coin sound on
                    // each tick while the fragment is still added; nothing happens on finish.
                    CountDownTimer c = new CountDownTimer(4000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (cardsFragment.isAdded())
                                AudioManager.get().Coin();
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    c.start();

                }
            } else
                AudioManager.get().SadTrombone();
        }

        // Shows the played card's owner and deck info whenever the card view exists, for judge and
        // player alike.
        if (cardsFragment.activeCard != null) {
            cardsFragment.activeCard.showParticipant();
            cardsFragment.activeCard.showDeckInfo();
        }

        if (game.getState() == Game.GameState.VICTORY && !game.hasUltimateWinner()) {
            // Show a flyin next round button.
            addToAnimationQueue(showNextButton(() -> {
                if (game.isWinner(me)) {
                    MainActivity activity = (MainActivity) cardsFragment.getActivity();
                    if (activity != null) {
                        activity.getEffectManager().startWonRoundCelebrationAtView(cardsFragment.starEmitterAnchor);
                    }
                }
            }));
            cardsFragment.avatarsFragment.enableTimer();
        } else {
            // this disables the timer if you are not going back to the play state.
            cardsFragment.avatarsFragment.disableTimer();
        }
    }

    /**
     * Final screen: the question, the active card and the answer hand fly in together, and the
     * player's hand is locked so no more cards can be dragged.
     */
    public void displayUltimateVictory() {
        cardsFragment.animateStealCard();
        cardsFragment.answersHandScroller.showAllParticipantNames();
        cardsFragment.answersHandScroller.showAllDeckInfo();
        cardsFragment.yourHandScroller.lockDrag();

        AnimatorSet superAnim = new AnimatorSet();
        superAnim.playTogether(
                displayQuestion(true, null),
                displayActiveCard(true, null),
                displayAnswerHand()
        );
        addToAnimationQueue(superAnim);
    }

    /**
     * Returns a two-step set in which the swipe-away clone runs to its end before the shared
     * question fly-in starts. Example: inside a playTogether set, the swipe starts with the set's
     * other animators and the fly-in follows when the swipe ends.
     */
    private Animator replaceQuestion(QuestionCard question, String mode) {
        // Attached to a copy of the shared swipe-exit template before the set is built, so the
        // clone in the queue carries it. The new card is set only after the old one has swiped off
        // screen, so the change is never seen on screen.
        Animator swipeExit = questionSwipeExit.clone();
        swipeExit.addListener(new FragmentAnimatorListener(cardsFragment) {
            @Override
            public void onEnd() {
                Timber.d("VictoryToPlayingAsJudge -> Removed Card");
                cardsFragment.redCardView.setCard(question, mode);
                // Turn on drop again once the new card is set
                cardsFragment.redCardView.enableDrop();
            }
        });

        AnimatorSet animations = new AnimatorSet();
        animations
                .play(swipeExit)
                .before(displayQuestion(true, null));

        return animations;
    }

    /**
     * Returns the shared template, including its hide-after listener, rather than a copy; the
     * queue makes the clone that actually plays.
     */
    private Animator activeCardSwipeExit() {
        return activeCardSwipeExit;
    }


}
