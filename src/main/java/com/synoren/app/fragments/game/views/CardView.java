/*
 * Shows one game card as a view that can flip from back to front. setCard fills the front with
 * text or an image and picks backgrounds and colors from the card's type, deck and alternate
 * color; answer and hand cards start face down. A touch listener flips a hidden card on touch
 * down, reports taps and double taps, toggles a discard mark, and starts a platform drag that
 * carries this view as local state once movement is mostly vertical. A drag listener lets question
 * cards dim while a card hovers over them and hands a dropped CardView to the drop listener. The
 * constructors' init must have bound the views before setCard or any show or hide method runs.
 */
package com.synoren.app.fragments.game.views;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.ButterKnife;

import com.synoren.api.model.game.Card;
import com.synoren.api.model.systeminfo.Watermark;
import com.synoren.app.EvilApp;
import com.synoren.app.R;
import com.synoren.audio.AudioManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.util.transformations.RoundedTransformation;
import com.synoren.util.views.AutoResizeTextView;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import javax.inject.Inject;

public class CardView extends FrameLayout {
    // Constants
    private static final float TOUCH_DRAG_THRESHOLD = 1.0f;
    /**
     * Set by setCard; the drag listener, showParticipant, showDeckInfo and loadDeckInfo read it,
     * so setCard must run before any of them.
     */
    private Card card;
    /**
     * Filled by the injection call in init and used only to look up a deck's watermark in
     * loadDeckInfo.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @Inject
    SystemInfoManager systemInfoManager;

    @Bind(R.id.card_view_front_layout) RelativeLayout mCardFrontLayout;
    @Bind(R.id.card_view_front_textview) AutoResizeTextView mCardFrontTextView;
    /**
     * The three flip animators are loaded once in init, outside edit mode only, and reused by
     * every call to revealCardForced.
     */
    AnimatorSet mAnimationCardFlipFront;
    AnimatorSet mAnimationCardImageFlipFront;
    AnimatorSet mAnimationCardFlipBack;
    /**
     * Cleared for question cards and while discard mode is on; a drag starts only while this is
     * true.
     */
    public boolean mIsDraggable = true;
    @Bind(R.id.card_view_back_imageview) ImageView mCardBackImageView;
    /**
     * True from the moment a reveal starts until the back flip ends or is cancelled; it stops a
     * second flip from starting over a running one.
     */
    boolean mCardBeganAnimating = false;
    /**
     * Set when the back flip ends, repeats or is cancelled, or at once for question cards; a drag
     * needs the card to be revealed.
     */
    boolean mCardIsRevealed = false;

    @Bind(R.id.card_view_participant_name) TextView mParticipantNameTextView;

    @Bind(R.id.card_view_deck_title) TextView mDeckTitleTextView;
    @Bind(R.id.card_view_deck_image) ImageView mDeckImageView;
    @Bind(R.id.card_view_cloud) ImageView cloud;
    @Bind(R.id.card_view_share_button) View shareButton;
    @Bind(R.id.card_view_front_imageview) ImageView mCardFrontImageView;
    @Bind(R.id.card_view_discard_tint) View mDiscardTintView;
    @Bind(R.id.card_view_discard_badge) View mDiscardTrashBadge;

    @BindDrawable(R.drawable.card_front_white) Drawable whiteCard;
    @BindDrawable(R.drawable.card_front_red) Drawable redCard;
    @BindDrawable(R.drawable.card_front_transparent_no_shadow) Drawable transparentCardNoShadow;

    @BindColor(R.color.evil_apples_light_blue) int lightBlue;
    @BindColor(R.color.evil_apples_grey) int grey;
    @BindColor(R.color.evil_apples_swap_participant_gold) int gold;

    @BindDimen(R.dimen.card_corner_radius) int cornerRadius;

    private String mode;
    private CardDropListener mCardDropListener;
    DoubleClickListener doubleClickListener;
    private CardTapListener mCardTapListener;
    /**
     * Recomputed in setCard from whether the card has an image; it decides which front views the
     * flip animates and which alpha revealCardIfNotRevealed checks.
     */
    private boolean isTextOnlyCard = true;
    private Picasso picasso;

    private boolean mDiscardEnabled = false;
    /**
     * Flipped by toggleMarkForDiscard; disableDiscard hides the tint and badge but leaves this
     * flag as it is.
     */
    private boolean mIsMarkedForDelete = false;

    /**
     * Touch-down position in this view's coordinates; move events measure their distance from it.
     */
    private float mTouchStartY = 0;
    private float mTouchStartX = 0;
    /**
     * Latched by the first move that qualifies as a drag and reset on lift or cancel; while set, a
     * lift does not count as a tap.
     */
    private boolean mShouldDrag = false;

    // Responding to drag events on the card
    private boolean mDropEnabled = true;
    /**
     * Attached to every card outside edit mode, so one listener serves both the card being dragged
     * and a question card acting as the drop target.
     */
    private OnDragListener cardDragListener = new OnDragListener() {
        public boolean onDrag(View v, DragEvent event) {
            final int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // Only the card that started the drag, passed as local state to startDrag,
                    // hides itself, so only the drag shadow shows while it moves.
                    if (event.getLocalState() == CardView.this) {
                        setAlpha(0f);
                    }
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    // Only question cards react to hover; cards of other types ignore enter and
                    // exit.
                    if (card.getType() == Card.Type.QUESTION) {
                        setAlpha(1f);
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    if (mDropEnabled && card.getType() == Card.Type.QUESTION) {
                        setAlpha(.5f);
                        AudioManager.get().EnterClick();
                    }
                    break;
                // Every view that got the start event also gets this end event, so a hidden source
                // card becomes visible again whether or not it was dropped.
                case DragEvent.ACTION_DRAG_ENDED:
                    setAlpha(1f);
                    break;
                case DragEvent.ACTION_DROP:
                    setAlpha(1f);
                    // The drop listener receives the dragged card, not this target; the drop is
                    // ignored when drops are disabled or the local state is not a CardView.
                    if (mDropEnabled && event.getLocalState() instanceof CardView) {
                        if (mCardDropListener != null) {
                            CardView dragView = (CardView) event.getLocalState();
                            mCardDropListener.onCardDrop(dragView);
                            AudioManager.get().DropClick(mode);
                        }
                    }
                    break;
            }
            // Returning true for the start event keeps this view registered for the rest of the
            // drag, including the drop.
            return true;
        }
    };
    private DiscardStatusListener mDiscardStatusListener = null;
    private OnTouchListener cardTouchListener = new OnTouchListener() {
        // Time of the previous touch down, kept across events so the next touch down can measure
        // the gap to it.
        long lastTouchDown = 0;
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                long currentTouchDown = System.currentTimeMillis();
                // A double tap is a second touch down 50 to 400 ms after the previous one: downs
                // at 1000 and 1300 ms give a gap of 300 and fire, while 1000 and 1030 give 30 and
                // do not. The stored time moves on at every touch down, so each further quick tap
                // fires again.
                if ((currentTouchDown - lastTouchDown < 400 && currentTouchDown - lastTouchDown > 50) && doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(CardView.this);
                }
                lastTouchDown = currentTouchDown;
                mTouchStartY = event.getY();
                mTouchStartX = event.getX();
                // Every touch down tries to flip a card that is still face down.
                revealCardIfNotRevealed();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                mShouldDrag = false;
                // Returning false on cancel does not consume the event.
                return false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // In discard mode each lift toggles the mark, and the tap listener below still
                // fires when no drag was latched.
                if (mDiscardEnabled) {
                    toggleMarkForDiscard();
                }
                if (!mShouldDrag && mCardTapListener != null) {
                    mCardTapListener.onCardTapped(CardView.this);
                }
                mShouldDrag = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // If we've moved vertically at least as much as horizontally (or barely horizontally),
                // assume we're dragging.
                float xDiff = Math.abs(event.getX() - mTouchStartX);
                float yDiff = Math.abs(event.getY() - mTouchStartY);
                // Example: a touch down at (10,10) followed by a move to (13,12) gives xDiff 3 and
                // yDiff 2, which is no drag, while a move to (11,14) gives xDiff 1 and yDiff 4 and
                // latches the drag.
                if ((!mShouldDrag && (yDiff >= xDiff) && yDiff > TOUCH_DRAG_THRESHOLD)
                        || (xDiff <= TOUCH_DRAG_THRESHOLD && yDiff > TOUCH_DRAG_THRESHOLD)) {
                    mShouldDrag = true;
                }
                // The drag carries this view as local state, which the drag listeners use to
                // identify the source card; it needs the card to be draggable and already
                // revealed.
                if (mIsDraggable && mCardIsRevealed && mShouldDrag) {
                    ClipData data = ClipData.newPlainText("", "CardTag");
                    DragShadowBuilder shadow = new DragShadowBuilder(v);
                    startDrag(data, shadow, CardView.this, 0);
                }
                // The move is consumed only once a drag has been latched.
                return mShouldDrag;
            }
            return true;
        }
    };
    /**
     * Run by the share button's click handler; the default double-tap handler shows the button
     * only when this is set.
     */
    Runnable shareListener;

    public CardView(Context context) {
        super(context);
        init(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Injection comes first so systemInfoManager is available; views must be bound before the
     * share click handler, disableDiscard and hideParticipant, all of which use bound fields.
     */
    @SuppressWarnings("ResourceType")
    private void init(Context context) {
        ((EvilApp) context.getApplicationContext()).getEvilAppComponent().inject(this);

        // Default double-tap handling shows the share button; calling setOnDoubleClickListener
        // replaces it.
        setOnDoubleClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                if (shareListener != null) {
                    showShareButton();
                }
            }
        });

        // The layout is inflated without a parent, then added as this view's only child and used
        // as the root for binding.
        View cardView = inflate(getContext(), R.layout.layout_cardview, null);
        addView(cardView);
        ButterKnife.bind(this, cardView);
        // A click stops the fade, hides the button and then runs shareListener.
        shareButton.setOnClickListener(button -> {
            shareButton.clearAnimation();
            shareButton.setVisibility(View.GONE);
            shareListener.run();
        });

        // Cards start with discard mode off, which leaves them draggable and hides the tint, badge
        // and participant name.
        disableDiscard();
        hideParticipant();

        // In the layout editor a sample card is shown, and no animators or touch or drag listeners
        // are set up.
        if (isInEditMode()) {
            setCard(new Card("id", Card.Type.YOUR_HAND, "Two trailers park girl something", null, null, "your_hand", null, "PlayerName"), mode);
        } else {
            picasso = EvilApp.get(getContext()).getPicasso();
            // Lets children draw outside this view's bounds.
            setClipChildren(false);

            // The front text layout and front image each get their own instance of the flip-in
            // animator, since one animator set drives only the target it was last given.
            mAnimationCardFlipFront = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
                    R.animator.card_flip_right_in);
            mAnimationCardFlipFront.setTarget(mCardFrontLayout);

            mAnimationCardImageFlipFront = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
                    R.animator.card_flip_right_in);
            mAnimationCardImageFlipFront.setTarget(mCardFrontImageView);

            mAnimationCardFlipBack = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(),
                    R.animator.card_flip_right_out);
            mAnimationCardFlipBack.setTarget(mCardBackImageView);
            // A flip that is cancelled or repeats also counts as revealed, so the card never stays
            // undraggable after an interrupted reveal.
            mAnimationCardFlipBack.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mCardBeganAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    mCardIsRevealed = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mCardIsRevealed = true;
                    mCardBeganAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCardIsRevealed = true;
                    mCardBeganAnimating = false;
                }
            });

            setOnTouchListener(cardTouchListener);
            setOnDragListener(cardDragListener);
        }
    }

    /**
     * Loads the card image asynchronously.
     */
    public void setCard(Card c, String mode) {
        setCard(c, mode, true);
    }

    @SuppressWarnings("ResourceType")
    public void setCard(Card c, String mode, boolean shouldLoadImagesAsync) {
        card = c;
        this.mode = mode;

        isTextOnlyCard = TextUtils.isEmpty(card.getImage());

        // Question cards are face up from the start and cannot be dragged.
        if (card.getType() == Card.Type.QUESTION) {
            mIsDraggable = false;
            mCardIsRevealed = true;
        }

        final boolean isNonQuestionCard = (card.getType() == Card.Type.ANSWER
                || card.getType() == Card.Type.YOUR_HAND);

        // Any deck other than "question" counts, "base" included: a card with deck "base" gets the
        // white background, black text and no cloud.
        final boolean isExpansionCard = (
                card.getDeck() != null
                && !card.getDeck().equals("question"));

        final boolean isTextOnlyCard = TextUtils.isEmpty(card.getImage());

        mCardFrontTextView.setVisibility(isTextOnlyCard ? View.VISIBLE : View.INVISIBLE);
        mCardFrontImageView.setVisibility(isTextOnlyCard ? View.INVISIBLE : View.VISIBLE);

        if (isTextOnlyCard) {
            mDeckTitleTextView.setTextColor(lightBlue);
            mParticipantNameTextView.setTextColor(isExpansionCard ? grey : gold );
            mCardFrontLayout.setBackground(isExpansionCard ? whiteCard : redCard);
            // Newlines in the name become spaces so the text sizes as one line of flowing text.
            mCardFrontTextView.setText(card.getName().replace("\n", " "));
        } else {
            // If we have an alternate color use that, otherwise default
            if (TextUtils.isEmpty(card.getAltColor())) {
                mDeckTitleTextView.setTextColor(lightBlue);
                mParticipantNameTextView.setTextColor(grey);
            } else {
                // The alternate color is hex without a leading '#', for example "FF0000" becomes
                // "#FF0000"; Color.parseColor throws IllegalArgumentException on a malformed
                // value. The same color also tints the deck image.
                int color = Color.parseColor("#" + card.getAltColor());
                mDeckTitleTextView.setTextColor(color);
                mParticipantNameTextView.setTextColor(color);
                mDeckImageView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
            // The transparent background lets the front image act as the visible face.
            mCardFrontLayout.setBackground(transparentCardNoShadow);

            // Load the card image asynchronously, or block until it's loaded when asked to.
            if (!isInEditMode()) {
                if (shouldLoadImagesAsync) {
                    // Shows the launcher icon until the image arrives, resized to the card's
                    // default size with corners rounded by cornerRadius.
                    picasso
                            .load(card.getImage())
                            .placeholder(R.mipmap.ic_launcher)
                            .resizeDimen(R.dimen.card_view_default_width, R.dimen.card_view_default_height)
                            .transform(new RoundedTransformation(cornerRadius, 0))
                            .into(mCardFrontImageView);
                } else {
                    try {
                        mCardFrontImageView.setImageBitmap(
                                picasso
                                        .load(card.getImage())
                                        .placeholder(R.mipmap.ic_launcher)
                                        .resizeDimen(R.dimen.card_view_default_width, R.dimen.card_view_default_height)
                                        .transform(new RoundedTransformation(cornerRadius, 0))
                                        .get());
                    } catch (IOException e) {
                        // On a failed load the front image shows the placeholder.
                        mCardFrontImageView.setImageResource(R.mipmap.ic_launcher);
                        e.printStackTrace();
                    }
                }
            } else {
                // Sample artwork for the layout editor, where no image is loaded.
                mCardFrontImageView.setImageResource(R.drawable.background_desert_1);
            }
        }

        // Opaque black text on expansion cards and opaque white text on the others.
        mCardFrontTextView.setTextColor(isExpansionCard ? 0xFF000000 : 0xFFFFFFFF);
        cloud.setVisibility(isExpansionCard ? View.GONE : View.VISIBLE);
        // Answer and hand cards start face down, with the front transparent and the back opaque;
        // other types start face up.
        mCardFrontLayout.setAlpha(isNonQuestionCard ? 0f : 1f);
        mCardFrontImageView.setAlpha(isNonQuestionCard ? 0f : 1f);
        mCardBackImageView.setAlpha(isNonQuestionCard ? 1f : 0f);

        // Deck info is loaded for answer and hand cards and for expansion cards; loadDeckInfo
        // itself returns early for a null or "base" deck.
        if (isNonQuestionCard || isExpansionCard ) {
            loadDeckInfo(card.getAltColor(), systemInfoManager, shouldLoadImagesAsync);
        }
    }

    public Card getCard() { return card; }

    /**
     * Starts a flip when the card is neither revealed nor animating. When it is already marked
     * revealed, it still flips if the front is hidden or the back is showing, so a view that
     * setCard reset to face down after an earlier reveal flips again.
     */
    public void revealCardIfNotRevealed() {
        if (!isInEditMode()) {
            if (!mCardIsRevealed && !mCardBeganAnimating) {
                revealCardForced();
            } else {
                if (isTextOnlyCard) {
                    // If front layout is 0 alpha OR back is 1 alpha
                    if ((mCardFrontLayout.getAlpha() == 0f || mCardBackImageView.getAlpha() == 1f) && !mCardBeganAnimating) {
                        revealCardForced();
                    }
                } else {
                    // If front image is 0 alpha OR back is 1 alpha
                    if ((mCardFrontImageView.getAlpha() == 0f || mCardBackImageView.getAlpha() == 1f) && !mCardBeganAnimating) {
                        revealCardForced();
                    }
                }
            }
        }
    }
    /**
     * Wraps the preloaded animators in a new set on each call, playing the back's flip-out
     * together with the front's flip-in, plus the front image's flip-in for image cards. The
     * animating flag is set before the start so touches arriving meanwhile do not start another
     * flip.
     */
    public void revealCardForced() {
        mCardBeganAnimating = true;
        final AnimatorSet set = new AnimatorSet();
        if (!isTextOnlyCard) {
            set.playTogether(mAnimationCardFlipFront, mAnimationCardImageFlipFront, mAnimationCardFlipBack);
        } else {
            set.playTogether(mAnimationCardFlipFront, mAnimationCardFlipBack);
        }
        set.start();
    }

    /**
     * Only sets the alphas; the revealed and animating flags keep their values.
     */
    public void revealCardNoAnimation() {
        mCardFrontLayout.setAlpha(1f);
        mCardFrontImageView.setAlpha(1f);
        mCardBackImageView.setAlpha(0f);
    }

    /**
     * Only answer cards with a player name show it; in every other case the name's visibility is
     * left unchanged.
     */
    public void showParticipant() {
        if (card.getType() == Card.Type.ANSWER && card.getPlayerName() != null) {
            mParticipantNameTextView.setText(card.getPlayerName());
            mParticipantNameTextView.setVisibility(View.VISIBLE);
        }
    }
    public void hideParticipant() {
        mParticipantNameTextView.setVisibility(View.GONE);
    }

    public void showDeckInfo() {
        String deck = card.getDeck();
        // Deck info stays hidden for a null, "base" or "question" deck.
        if (deck == null || deck.equals("base") || deck.equals("question")) {
            mDeckImageView.setVisibility(View.GONE);
            mDeckTitleTextView.setVisibility(View.GONE);
        } else {
            mDeckImageView.setVisibility(View.VISIBLE);
            mDeckTitleTextView.setVisibility(View.VISIBLE);
        }
    }
    public void hideDeckInfo() {
        mDeckImageView.setVisibility(View.GONE);
        mDeckTitleTextView.setVisibility(View.GONE);
    }

    @SuppressWarnings("ResourceType")
    public void loadDeckInfo(
            String altTextColor,
            SystemInfoManager systemInfoManager,
            boolean shouldLoadAsync) {
        String deck = card.getDeck();
        if (deck == null || deck.equals("base")) {
            return;
        }

        Watermark watermark = null;
        if (!isInEditMode()) {
            watermark = systemInfoManager.getWatermark(deck);
        }
        if (watermark != null ) {
            if (shouldLoadAsync) {
                picasso.load(watermark.getImage())
                        .fit()
                        .centerCrop()
                        .into(mDeckImageView);
            } else {
                try {
                    mDeckImageView.setImageBitmap(picasso.load(watermark.getImage()).get());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String s = TextUtils.isEmpty(altTextColor) ? watermark.getColor() : altTextColor;

            mDeckTitleTextView.setTextColor(Color.parseColor("#" + s));

            mDeckTitleTextView.setText(watermark.getName());

        }
    }
    public void prepareForSteal() {
        // The cast requires the parent to be a LinearLayout; any other parent's layout params
        // throw ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.topMargin = 0;
        lp.leftMargin = 0;
        lp.gravity = Gravity.CENTER;
        setRotation(0f);
        setTranslationY(0f);
    }
    public void setOnCardDropListener(CardDropListener listener) {
        mCardDropListener = listener;
    }
    public void enableDrop() {
        mDropEnabled = true;
    }
    public void disableDrop() {
        mDropEnabled = false;
    }
    public void setCardTapListener(CardTapListener listener) { mCardTapListener = listener; }
    public void setDiscardStatusListener(DiscardStatusListener listener) {
        mDiscardStatusListener = listener;
    }
    /**
     * Turns off dragging so that lifts go to toggling the discard mark.
     */
    public void enableDiscard() { mDiscardEnabled = true; mIsDraggable = false; }
    public void disableDiscard() { mDiscardEnabled = false; mIsDraggable = true; mDiscardTintView.setVisibility(View.GONE); mDiscardTrashBadge.setVisibility(View.GONE); }
    /**
     * Each call flips the mark, shows or hides the tint and badge to match, and reports the new
     * state to the listener if one is set.
     */
    private void toggleMarkForDiscard() {
        mIsMarkedForDelete = !mIsMarkedForDelete;
        mDiscardTintView.setVisibility(mIsMarkedForDelete ? View.VISIBLE : View.GONE);
        mDiscardTrashBadge.setVisibility(mIsMarkedForDelete ? View.VISIBLE : View.GONE);
        if (mDiscardStatusListener != null) {
            mDiscardStatusListener.discardStatus(mIsMarkedForDelete);
        }
    }

    /**
     * Runs one 5-second animation toward alpha 1 whose interpolator brings the button in and back
     * out again within that single run.
     */
    public void showShareButton() {
        shareButton.clearAnimation();
        shareButton.setAlpha(0f);
        ViewPropertyAnimator viewPropertyAnimator =
                shareButton.animate()
                        .alpha(1f)
                        .setInterpolator(new TimeInterpolator() {// fades in, holds, then fades out
                            @Override
                            public float getInterpolation(float v) {
                                // The curve is 1 - (2v - 1)^10: v = 0 gives 0, v = 0.1 gives about
                                // 0.89, v = 0.5 gives 1 and v = 1 gives 0 again, so alpha is near
                                // 1 for most of the 5 seconds.
                                return (float)-Math.pow(2f*v-1f, 10) + 1f;
                            }
                        })
                        .setDuration(5000)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                shareButton.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Ending or cancelling sets the button back to GONE, so it takes
                                // no clicks after the fade.
                                shareButton.setVisibility(View.GONE);
                                super.onAnimationEnd(animation);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                shareButton.setVisibility(View.GONE);
                                super.onAnimationCancel(animation);
                            }
                        });
        viewPropertyAnimator.start();
    }

    public boolean isMarkedForDelete() { return mIsMarkedForDelete; }
    /**
     * Center in the parent's coordinates, including translation since getX adds it; width is
     * halved with integer division, so a width of 101 adds 50.
     */
    public float getCenterX() { return (getX() + getWidth()/2); }
    public float getCenterY() { return (getY() + getHeight()/2); }

    public interface DoubleClickListener {
        void onDoubleClick(View view);
    }

    /**
     * Replaces the share-showing handler that init installs.
     */
    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public interface CardTapListener {
        void onCardTapped(CardView view);
    }
    public interface DiscardStatusListener {
        void discardStatus(boolean isMarkedForDiscard);
    }
    public interface DragEndedListener {
        void onDragEnded();
    }

    public void setOnShareClickListener(Runnable shareListener) {
        this.shareListener = shareListener;
    }

    public interface CardDropListener { void onCardDrop(CardView view); }
}
