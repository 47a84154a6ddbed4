/*
 * Shows a hand of cards as a horizontally scrolling row. A RelativeLayout inside the scroll view
 * holds a horizontal LinearLayout whose children are CardView items and, at times, plain
 * placeholder views. Adding, removing or stealing a card changes that row. After the next layout
 * pass, layoutCardsAndReveal fans the cards into an arc by lifting and rotating each one according
 * to its distance from the visible centre. The same fan runs again on each non-negative scroll
 * change, and that pass also reveals cards. The bulk methods apply one CardView call to each card
 * and skip placeholders.
 */
package com.synoren.app.fragments.game.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.synoren.api.model.game.Card;
import com.synoren.app.R;
import com.synoren.game.GameCacheManager;
import com.synoren.util.Utils;

import java.util.ArrayList;

import timber.log.Timber;

public class CardHandScrollView extends HorizontalScrollView {
    /**
     * Largest rotation in degrees; a card's angle grows linearly with its signed distance from
     * centre over curveArea, so it stays strictly between -30 and 30.
     */
    final float rotateRange = 30f;
    /**
     * Window width in pixels, read once when the view is built; layoutCardsAndReveal uses it for
     * the centre offset, the curve width and the reveal limit.
     */
    private final float windowWidth = Utils.sizeOfWindow(getContext()).x;
    /**
     * Doubles as the maximum lift: a card exactly at the centre is raised by this full amount,
     * undoing its top margin.
     */
    private final float cardLayoutTopMargin = Utils.dpToPx(getContext(), 75);
    private final float leftRightPadding = Utils.dpToPx(getContext(), 20f);
    /**
     * Negative margin makes each card overlap its left neighbour by 15dp.
     */
    private final float cardLayoutLeftMargin = Utils.dpToPx(getContext(), -15);
    /**
     * Card width and height from dimension resources; placeholders reuse the same size so a stolen
     * card's slot keeps its width.
     */
    private final Point size;
    private LinearLayout mCardLayout;
    private RelativeLayout mOuterLayout;
    private float kXRange;
    /**
     * Set only by permanent lockDrag and unlockDrag calls; temporary calls leave it alone, so the
     * sweep animation cannot undo a permanent lock.
     */
    private boolean isLocked;

    public CardHandScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = new Point(context.getResources().getDimensionPixelOffset(R.dimen.card_view_default_width), context.getResources().getDimensionPixelOffset(R.dimen.card_view_default_height));
        buildHandScrollView();
    }

    /**
     * Called from the constructor; a second call would try to add another child, which
     * HorizontalScrollView refuses because it can host only one direct child.
     */
    public void buildHandScrollView() {
        // Clipping is turned off at each level so that lifted and rotated cards can draw outside
        // their parents' bounds.
        setClipChildren(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        mOuterLayout = new RelativeLayout(getContext());
        mOuterLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mOuterLayout.setClipChildren(false);
        mOuterLayout.setClipToPadding(false);
        setClipChildren(false);
        mCardLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardLayoutParams.leftMargin = Utils.dpToPx(getContext(), 45);
        mCardLayout.setLayoutParams(cardLayoutParams);
        mCardLayout.setClipChildren(false);
        mCardLayout.setClipToPadding(false);

        mCardLayout.setOrientation(LinearLayout.HORIZONTAL);
        mCardLayout.setPadding((int) leftRightPadding, 0, (int) leftRightPadding, 0);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        mOuterLayout.addView(mCardLayout);
        addView(mOuterLayout);
    }

    /**
     * Animates scrollX to the row's measured width and back to 0, one after the other; each leg
     * waits 200ms and runs 600ms, about 1.6s in all. Every step fires onScrollChanged, which
     * reveals the cards as they pass.
     */
    public void smoothScrollThroughAllCards(boolean lockAndReveal) {
        if (lockAndReveal)
            lockDrag(true);
        Timber.d("ScrollingRightTo: %d", mCardLayout.getMeasuredWidth());
        // The target may exceed the real scroll range; setScrollX goes through scrollTo, which
        // clamps it to the furthest position.
        ObjectAnimator leftToRight = ObjectAnimator.ofInt(CardHandScrollView.this, "scrollX", mCardLayout.getMeasuredWidth()).setDuration(600);
        leftToRight.setStartDelay(200);
        ObjectAnimator rightToLeft = ObjectAnimator.ofInt(CardHandScrollView.this, "scrollX", 0).setDuration(600);
        rightToLeft.setStartDelay(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(leftToRight);
        animatorSet.play(rightToLeft).after(leftToRight);
        if (lockAndReveal) {
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // Only a temporary unlock, and only when no permanent lock was taken while the
                    // sweep ran.
                    if (!isLocked)
                        unlockDrag(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (!isLocked)
                        unlockDrag(true);
                }
            });
        }
        animatorSet.start();

    }

    /**
     * The new card gets the shared size and margins and is put first or last. Its position is
     * unknown until the row is laid out again, so fanning is deferred.
     */
    public CardView addCard(Card card, boolean addToFront, String mode) {
        CardView cv = new CardView(getContext());
        cv.setCard(card, mode);
        LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(size.x, size.y);

        cardLayoutParams.topMargin = (int) cardLayoutTopMargin;
        cardLayoutParams.leftMargin = (int) cardLayoutLeftMargin;
        cv.setLayoutParams(cardLayoutParams);
        if (addToFront)
            mCardLayout.addView(cv, 0);
        else
            mCardLayout.addView(cv);
        // Resets the scroll so the fan is computed from the left edge of the row.
        scrollTo(0, 0);
        // getCenterX values are stale until the new child has been measured and placed, so the fan
        // runs from a layout listener.
        waitForLayoutChangeThenLayoutCards();
        return cv;
    }

    public CardView addCard(Card card, String mode) {
        return addCard(card, false, mode);
    }

    /**
     * Removes every card equal to the given one. It also registers one one-shot layout listener
     * per removal.
     */
    public void removeCard(Card card) {
        for (int i = 0; i < mCardLayout.getChildCount(); i++) {
            if (mCardLayout.getChildAt(i) instanceof CardView) {
                CardView cv = (CardView) mCardLayout.getChildAt(i);
                if (cv.getCard().equals(card)) {
                    mCardLayout.removeView(cv);
                    waitForLayoutChangeThenLayoutCards();
                    // Steps back because removal shifts the next child into index i.
                    i--;
                }
            }
        }
    }

    /**
     * Also drops any placeholder, and schedules no new fan.
     */
    public void removeAllCards() {
        mCardLayout.removeAllViews();
    }

    /**
     * Swaps the given view, matched by reference, for an empty placeholder of the same width and
     * left margin, so the other cards keep their places. The placeholder has no top margin.
     */
    public void stealCard(CardView c) {
        Timber.i("Stealing card : %s", c.getCard() != null ? c.getCard().getName() : "null");
        boolean found = false;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size.x, size.y);
        layoutParams.leftMargin = (int) cardLayoutLeftMargin;
        for (int i = 0; i < mCardLayout.getChildCount(); i++) {
            if (c == mCardLayout.getChildAt(i)) {
                found = true;
                c.prepareForSteal();
                View v = new View(getContext());
                v.setLayoutParams(layoutParams);
                v.setTag("placeholder");
                // Removing before inserting puts the placeholder at index i; the loop then moves
                // on past it.
                mCardLayout.removeViewAt(i);
                mCardLayout.addView(v, i);
            }
        }
        if (!found)
            Timber.w("Steal Card failed for : %s", c.toString());
    }

    /**
     * Removes only the first placeholder found, then re-fans without revealing.
     */
    public void removePlaceholder() {
        for (int i = 0; i < mCardLayout.getChildCount(); i++) {
            View v = mCardLayout.getChildAt(i);
            if (v.getTag() != null && v.getTag().equals("placeholder")) {
                mCardLayout.removeView(v);
                layoutCardsAndReveal(false);
                break;
            }
        }
    }

    /**
     * Returns the cards in row order from left to right; placeholders are left out.
     */
    public ArrayList<CardView> getCardViews() {
        ArrayList<CardView> cardViews = new ArrayList<>();
        for (int i = 0; i < mCardLayout.getChildCount(); i++) {
            View v = mCardLayout.getChildAt(i);
            if (v instanceof CardView)
                cardViews.add((CardView) v);
        }
        return cardViews;
    }


    public void revealAll() {
        for (int i = 0; i < mCardLayout.getChildCount(); i++) {
            if (mCardLayout.getChildAt(i) instanceof CardView) {
                CardView cv = (CardView) mCardLayout.getChildAt(i);
                cv.revealCardIfNotRevealed();
            }
        }
    }

    public void showAllParticipantNames() {
        for (int i = 0; i < mCardLayout.getChildCount(); i++) {
            if (mCardLayout.getChildAt(i) instanceof CardView) {
                CardView cv = (CardView) mCardLayout.getChildAt(i);
                cv.showParticipant();
            }
        }
    }

    public void showAllDeckInfo() {
        for (int i = 0; i < mCardLayout.getChildCount(); i++) {
            if (mCardLayout.getChildAt(i) instanceof CardView) {
                CardView cv = (CardView) mCardLayout.getChildAt(i);
                cv.showDeckInfo();
            }
        }
    }

    public void hideAllDeckInfo() {
        for (int i = 0; i < mCardLayout.getChildCount(); i++) {
            if (mCardLayout.getChildAt(i) instanceof CardView) {
                CardView cv = (CardView) mCardLayout.getChildAt(i);
                cv.hideDeckInfo();
            }
        }
    }

    public void lockDrag() {
        lockDrag(false);
    }

    /**
     * Setting mIsDraggable directly affects only cards in the row now; cards added later are not
     * changed.
     */
    public void lockDrag(boolean isTemporary) {
        for (int i = 0; i < mCardLayout.getChildCount(); i++) {
            if (mCardLayout.getChildAt(i) instanceof CardView) {
                ((CardView) mCardLayout.getChildAt(i)).mIsDraggable = false;
            }
        }
        if (!isTemporary)
            isLocked = true;
    }

    public void unlockDrag() {
        unlockDrag(false);
    }

    public void unlockDrag(boolean isTemporary) {
        for (int i = 0; i < mCardLayout.getChildCount(); i++) {
            if (mCardLayout.getChildAt(i) instanceof CardView) {
                ((CardView) mCardLayout.getChildAt(i)).mIsDraggable = true;
            }
        }
        if (!isTemporary)
            isLocked = false;
    }

    public void enableDiscard() {
        for (int i = 0; i < mCardLayout.getChildCount(); i++) {
            if (mCardLayout.getChildAt(i) instanceof CardView) {
                CardView cv = (CardView) mCardLayout.getChildAt(i);
                cv.enableDiscard();
            }
        }
    }

    public void disableDiscard() {
        for (int i = 0; i < mCardLayout.getChildCount(); i++) {
            if (mCardLayout.getChildAt(i) instanceof CardView) {
                CardView cv = (CardView) mCardLayout.getChildAt(i);
                cv.disableDiscard();
            }
        }
    }

    /**
     * Despite the name, returns the Card objects of every view marked for delete, in row order.
     */
    public ArrayList<Card> getCardIdsForDiscard() {
        ArrayList<Card> cardIdsToDiscard = new ArrayList<>();
        for (int i = 0; i < mCardLayout.getChildCount(); i++) {
            if (mCardLayout.getChildAt(i) instanceof CardView) {
                CardView cv = (CardView) mCardLayout.getChildAt(i);
                if (cv.isMarkedForDelete())
                    cardIdsToDiscard.add(cv.getCard());
            }
        }
        return cardIdsToDiscard;
    }

    /**
     * Example with windowWidth 1080 and padding 60: offset 480; at scrollX 0 middleX is 480 and
     * curveArea 2160. A card centred at 1020 has distance 540, magic (2160-540)/2160 = 0.75, lift
     * -0.75 x top margin, angle 540/2160 x 30 = 7.5 degrees.
     */
    public void layoutCardsAndReveal(boolean shouldReveal) {
        float cardCenterOffset = (windowWidth / 2) - leftRightPadding;

        for (int i = 0; i < mCardLayout.getChildCount(); i++) {
            View v = mCardLayout.getChildAt(i);
            if (v instanceof CardView) {
                CardView cv = (CardView) v;
                //Y positions first
                float middleX = getScrollX() + cardCenterOffset;
                float distance = Math.abs(cv.getCenterX() - middleX);
                float signedDistance = cv.getCenterX() - middleX;
                float curveArea = windowWidth * 2;

                // Cards 2160 or more away keep whatever translation and rotation they had before;
                // they are not reset.
                if (distance < curveArea) {
                    float magic = (curveArea - distance) / curveArea;
                    cv.setTranslationY(-magic * cardLayoutTopMargin);
                    float angle = signedDistance / curveArea * rotateRange;
                    cv.setRotation(angle);
                }
                // Reveals any card whose centre is at most one window width to the right of the
                // scroll offset, which also covers every card already scrolled past.
                if (shouldReveal && cv.getCenterX() - getScrollX() <= windowWidth)
                    cv.revealCardIfNotRevealed();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        //Ignore scroll updates with negative offsets
        if (oldl >= 0 && l >= 0) {
            // When either offset is negative, neither super nor the fan runs.
            super.onScrollChanged(l, t, oldl, oldt);
            layoutCardsAndReveal(true);
        }
    }

    /**
     * One-shot listener: it removes itself after the first layout change, so each call gives
     * exactly one fan pass. It also records the row width in kXRange.
     */
    private void waitForLayoutChangeThenLayoutCards() {
        mCardLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                kXRange = mCardLayout.getWidth();
                layoutCardsAndReveal(false);
                mCardLayout.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Writes true only for revealed cards and never writes false, so entries from earlier saves
     * stay. Keys use Card.hashCode, so two cards with equal hashes share one key.
     */
    public void saveRevealedCardsToCacheWithKeyPrefix(GameCacheManager.GameCache cache, String prefix) {
        ArrayList<CardView> cardViews = getCardViews();
        for (CardView cv : cardViews) {
            if (cv.mCardIsRevealed) {
                Card c = cv.getCard();
                if (c != null)
                    cache.set(prefix + ".isRevealed." + c.hashCode(), true);
            }
        }
    }

    /**
     * Only ever reveals cards; a missing or false entry leaves a card as it is.
     */
    public void loadRevealedCardsFromCacheWithKeyPrefix(GameCacheManager.GameCache cache, String prefix) {
        ArrayList<CardView> cardViews = getCardViews();
        for (CardView cv : cardViews) {
            Card c = cv.getCard();
            if (c != null) {
                if (cache.getBoolean(prefix + ".isRevealed." + c.hashCode())) {
                    cv.revealCardIfNotRevealed();
                }
            }
        }
    }
}
