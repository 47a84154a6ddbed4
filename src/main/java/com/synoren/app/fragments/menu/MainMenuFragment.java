/*
 * Runs the app's main menu screen: a question card that the player completes by dragging the Play
 * or Rate answer card onto it, plus settings and shop buttons, the avatar, and cake and coin
 * counts. Dependencies are injected in onAttach, before onCreate reads the current user from
 * userManager. onCreateView binds and fills the views. Each onResume subscribes to user updates
 * and to a store lookup that can start a celebration effect, and onPause stops that effect.
 * Dropping Play opens the lobby, and dropping Rate opens a dialog that leads to email feedback or
 * the store page. Tapping an answer card plays a finger-and-outline animation that shows the drag
 * gesture.
 */
package com.synoren.app.fragments.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.synoren.api.model.User;
import com.synoren.api.model.game.Card;
import com.synoren.app.BackgroundImageProvider;
import com.synoren.app.EvilApp;
import com.synoren.app.MainActivity;
import com.synoren.app.R;
import com.synoren.app.fragments.BaseFragment;
import com.synoren.app.fragments.dialog.EvilAlertDialog;
import com.synoren.app.fragments.game.views.CardView;
import com.synoren.app.fragments.game.views.CircleBaseAvatarView;
import com.synoren.app.navigation.NavigationManager;
import com.synoren.game.UserManager;
import com.synoren.store.StoreManager;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.Locale;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class MainMenuFragment extends BaseFragment {

    /**
     * Tag under which the rate/feedback dialog is added to the activity's fragment manager.
     */
    private static final String RATE_DIALOG_TAG = "RateDialog";

    // question card
    @Bind(R.id.main_menu_question_card)
    CardView questionCard;
    @Bind(R.id.main_menu_play_card)
    CardView playCard;
    @Bind(R.id.main_menu_rate_card)
    CardView rateCard;
    @Bind(R.id.main_menu_card_dashedoutline)
    ImageView dashedOutline;
    @Bind(R.id.main_menu_finger)
    ImageView finger;

    @Bind(R.id.fragment_main_menu_avatar)
    CircleBaseAvatarView avatar;

    @Bind(R.id.fragment_main_menu_cake_count)
    TextView cakeCount;
    @Bind(R.id.fragment_main_menu_coin_count)
    TextView coinCount;
    @Bind(R.id.main_menu_background)
    ImageView background;
    @Bind(R.id.fragment_main_menu_emitter_anchor)
    View emitterAnchor;

    @Inject Answers analytics;
    @Inject NavigationManager navigationManager;
    @Inject Picasso picasso;
    @Inject UserManager userManager;
    @Inject BackgroundImageProvider backgroundImageProvider;

    @Bind(R.id.main_menu_settings_button) Button settings;
    @Bind(R.id.fragment_main_menu_evil_shop) Button shop;

    /**
     * Prevents repeated taps from starting overlapping animator sets over the same finger and
     * outline views; it is cleared only when the outline fade-out ends.
     */
    private boolean isDragTutorialAnimating;
    private StoreManager storeManager;
    private ViewTreeObserver.OnGlobalLayoutListener newItemStarListener;
    private User currentUser;
    /**
     * The null check covers clicks that are delivered after the fragment has detached from its
     * activity.
     */
    private final View.OnClickListener settingsButtonListener = new View.OnClickListener() {
        public void onClick(final View view) {
            Timber.d("Settings Button Pressed");
            if (getActivity() != null) {
                navigationManager.loadSettingsFragmentModal(getActivity());
            }
        }
    };
    private final View.OnClickListener evilShopButtonListener = new View.OnClickListener() {
        public void onClick(final View view) {
            Timber.d("EvilShop Button Pressed");
            final MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                navigationManager.loadStoreFragment(getActivity(), 0);
            }
        }
    };

    /**
     * Injection must happen here, because onCreate runs after onAttach and already uses
     * userManager.
     */
    @Override public void onAttach(final Activity activity) {
        super.onAttach(activity);
        ((EvilApp) activity.getApplication()).getEvilAppComponent().inject(this);
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user read here feeds the first avatar and count display in onCreateView;
        // onUserUpdated replaces it later.
        currentUser = userManager.getCurrentUser();
        Crashlytics.setUserIdentifier(currentUser.getUserId());
        Crashlytics.setUserName(currentUser.getName());
        // StoreManager is obtained statically instead of injected; fetchStoreData compares its
        // stored index with fresh results.
        storeManager = StoreManager.get();
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_menu, container, false);
        view.setWillNotDraw(false);
        ButterKnife.bind(this, view);

        questionCard.setCard(Card.buildQuestion("I want to _____ Evil Apples."), null);
        // Dispatch is by card name, so the strings here must match the names given to buildAnswer
        // below; a dropped card with any other name does nothing.
        questionCard.setOnCardDropListener(card -> {
            Timber.d("Card Dropped: %s", card.getCard().getName());
            if (card.getCard().getName().equals("Play")) {
                if (getActivity() != null) {
                    navigationManager.loadLobbyFragment(getActivity());
                }
            } else if (card.getCard().getName().equals("Rate")) {
                showRateFeedbackDialog();
            }
        });

        playCard.setCard(Card.buildAnswer("Play"), null);
        // The tutorial animation starts from the tapped card's own position and rotation.
        playCard.setCardTapListener(card -> {
            Timber.d("PlayCardTapped: Showing Drag Tutorial");
            animateDragTutorialFromView(card);
        });
        playCard.revealCardIfNotRevealed();

        rateCard.setCard(Card.buildAnswer("Rate"), null);
        rateCard.revealCardIfNotRevealed();

        rateCard.setCardTapListener(card -> {
            Timber.d("RateCardTapped: Showing Drag Tutorial");
            animateDragTutorialFromView(card);
        });

        settings.setOnClickListener(settingsButtonListener);
        shop.setOnClickListener(evilShopButtonListener);

        avatar.setAvatarUrl(currentUser.getAvatar());
        // NumberFormat uses the default locale, so in an English locale 12345 becomes "12,345"
        // before it is placed into the cake_coin_count pattern.
        cakeCount.setText(String.format(getString(R.string.cake_coin_count), NumberFormat.getInstance().format(currentUser.getCake())));
        coinCount.setText(String.format(getString(R.string.cake_coin_count), NumberFormat.getInstance().format(currentUser.getCoins())));

        // Both views start practically invisible; the tutorial animators fade them from 0 to 1 and
        // back to 0.
        dashedOutline.setAlpha(0.00001f);
        finger.setAlpha(0.000001f);

        background.setImageResource(backgroundImageProvider.getMainMenuBackgroundResource());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


        // The subscription is made again on every resume and is tied to the fragment lifecycle
        // through bindToLifecycle, so updates refresh the counts and avatar while the screen is
        // showing.
        userManager.getUserUpdateObservable()
                .compose(bindToLifecycle())
                .subscribe(user -> onUserUpdated(user));

        fetchStoreData();
        // Both answer cards are revealed again on every resume, whatever reveal state they had
        // before.
        playCard.revealCardForced();
        rateCard.revealCardForced();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).getEffectManager().stopWonRoundCelebration();
        final View view = getView();
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(newItemStarListener);
        }
    }

    /**
     * The counts are always redrawn, but the avatar is replaced only when the update carries one,
     * so a null avatar keeps the previous image.
     */
    public void onUserUpdated(final User user) {
        Timber.i("MainMenu current user updated %s", user);
        currentUser = user;
        cakeCount.setText(String.format(getString(R.string.cake_coin_count), NumberFormat.getInstance().format(currentUser.getCake())));
        coinCount.setText(String.format(getString(R.string.cake_coin_count), NumberFormat.getInstance().format(currentUser.getCoins())));
        if (currentUser.getAvatar() != null) {
            avatar.setAvatarUrl(currentUser.getAvatar());
        }
    }

    private void showRateFeedbackDialog() {
        final EvilAlertDialog feedbackDialog = new EvilAlertDialog();
        // A Positive result opens an email with a body holding the user id, build details, and
        // device manufacturer and model; every other status opens the store page instead.
        feedbackDialog.setTitle("❤ Evil Apples?\n Rate us 5 stars!\n Or send some feedback.")
                .setImageResource(R.mipmap.ic_launcher)
                .setNegativeButton("Rate").setPositiveButton("Feedback")
                .setCanCancel(true)
                .onDismiss(status -> {
                    if (status == EvilAlertDialog.Status.Positive) {
                        createEmailIntent("help@support.example", "Evil Apples Android Feedback", String.format(Locale.getDefault(),
                                "\n\n---- Robot Food ---- \n%s\n%s Version: %s %d (%s)\n%s %s",
                                this.currentUser.getUserId(),
                                "google".contains("google") ? "Google" : "Amazon",
                                "1.5.9", 2735, "2e65070",
                                android.os.Build.MANUFACTURER, android.os.Build.MODEL
                        ));
                    } else {
                        createPlayStoreIntent();
                    }
                });
        if (userManager.hasPlayedAGame()) {
            feedbackDialog.setNegativeButton("Rate");
        }
        feedbackDialog.show(getActivity().getSupportFragmentManager(), RATE_DIALOG_TAG);
    }

    private void createEmailIntent(final String to, final String subject, final String body) {
        // The mailto URI together with ACTION_SENDTO limits the candidate apps to ones that handle
        // mailto links.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", to, null));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    private void createPlayStoreIntent() {
        final Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
        // If no installed app handles the market: scheme, the exception is only logged and nothing
        // opens.
        playStoreIntent.setData(Uri.parse("market://details?id=com.synoren.app"));
        try {
            startActivity(playStoreIntent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e, "No activity found to open the store page");
        }
    }

    /**
     * The finger starts at the tapped card's center and ends at the question card's center. The
     * outline has the default card size, so it is inset by half the size difference to sit
     * centered on the larger question card. For example, with a default width of 200px and a large
     * width of 260px, widthDelta is 30, so the outline lands 30px inside the question card's left
     * edge.
     */
    private void animateDragTutorialFromView(final View view) {
        if (!isDragTutorialAnimating) {
            isDragTutorialAnimating = true;
            final float startingRotation = view.getRotation();
            final float startingTransX = view.getX();
            final float startingTransY = view.getY();
            final float cardWidth = getResources().getDimensionPixelSize(R.dimen.card_view_default_width);
            final float cardHeight = getResources().getDimensionPixelSize(R.dimen.card_view_default_height);
            final float redCardWidth = getResources().getDimensionPixelSize(R.dimen.card_view_large_width);
            final float redCardHeight = getResources().getDimensionPixelSize(R.dimen.card_view_large_height);
            final float widthDelta = (redCardWidth - cardWidth) / 2f;
            final float heightDelta = (redCardHeight - cardHeight) / 2f;

            finger.setTranslationX(startingTransX + (cardWidth / 2f));
            finger.setTranslationY(startingTransY + (cardHeight / 2f));
            finger.setScaleX(1.2f);
            finger.setScaleY(1.2f);
            finger.setRotation(-10f);

            dashedOutline.setTranslationX(startingTransX);
            dashedOutline.setTranslationY(startingTransY);
            dashedOutline.setRotation(startingRotation);

            // The animators named dashedOutlineAnim and dashedOutlineAnimY move the finger, not
            // the outline; animDashX, animDashY and animDashRot move the outline and turn its
            // rotation to 0.
            final ObjectAnimator fingerScaleAnim = ObjectAnimator.ofFloat(finger, "alpha", 0f, 1f).setDuration(100);
            final ObjectAnimator fingerScaleAnimBack = ObjectAnimator.ofFloat(finger, "scaleX", 1f).setDuration(200);
            final ObjectAnimator fingerScaleAnimBackY = ObjectAnimator.ofFloat(finger, "scaleY", 1f).setDuration(200);
            final ObjectAnimator dashedOutlineFade = ObjectAnimator.ofFloat(dashedOutline, "alpha", 0f, 1f).setDuration(150);
            final ObjectAnimator dashedOutlineAnim = ObjectAnimator.ofFloat(finger, "translationX", questionCard.getX() + (redCardWidth / 2f)).setDuration(700);
            final ObjectAnimator dashedOutlineAnimY = ObjectAnimator.ofFloat(finger, "translationY", questionCard.getY() + (redCardHeight / 2f)).setDuration(700);

            final ObjectAnimator animDashX = ObjectAnimator.ofFloat(dashedOutline, "translationX", questionCard.getX() + widthDelta).setDuration(700);
            final ObjectAnimator animDashY = ObjectAnimator.ofFloat(dashedOutline, "translationY", questionCard.getY() + heightDelta).setDuration(700);
            final ObjectAnimator animDashRot = ObjectAnimator.ofFloat(dashedOutline, "rotation", 0f).setDuration(700);

            final ObjectAnimator fingerTeardropAnim = ObjectAnimator.ofFloat(finger, "alpha", 1f, 0f).setDuration(150);
            final ObjectAnimator outlineTeardropAnim = ObjectAnimator.ofFloat(dashedOutline, "alpha", 1f, 0f).setDuration(150);

            // The outline fade-out is part of the last step, so its end marks the end of the whole
            // tutorial. AnimatorSet also reports end on cancel, so the flag is cleared then too.
            outlineTeardropAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isDragTutorialAnimating = false;
                }
            });
            // Sequence: the finger fades in over 100ms while shrinking from 1.2 to 1 over 200ms.
            // After the shrink, the outline fades in for 150ms. Then the finger and outline travel
            // together for 700ms. Finally both fade out for 150ms, about 1200ms in all.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(fingerScaleAnim).with(fingerScaleAnimBack).with(fingerScaleAnimBackY);
            animatorSet.play(fingerScaleAnimBack).before(dashedOutlineFade);
            animatorSet.play(animDashX).with(animDashY).with(animDashRot).with(dashedOutlineAnim).with(dashedOutlineAnimY).after(dashedOutlineFade);
            animatorSet.play(fingerTeardropAnim).with(outlineTeardropAnim).after(animDashX);

            animatorSet.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so async callbacks that arrive after this must not touch
        // them.
        ButterKnife.unbind(this);
    }

    /**
     * "New items" text and the celebration appear only when the stored index is positive and lower
     * than the fetched one. For example, stored 3 and fetched 4 shows them, but a stored 0 never
     * does.
     */
    void fetchStoreData() {
        storeManager.getStoreResult(userManager.getAccessToken())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(storeResult -> {
                    if ((storeManager.getStoreIndex() < storeResult.getStore().getStoreIndex()) && (storeManager.getStoreIndex() > 0)) {
                        // The view check skips the update when the result arrives after the view
                        // has been destroyed.
                        if (getView() != null) {
                            shop.setText(R.string.fragment_main_menu_new_items);
                            ((MainActivity) getActivity()).getEffectManager().startWonRoundCelebrationAtView(emitterAnchor);
                        }
                    }
                }, throwable -> Timber.e(throwable, "Failed to get Store Result"));
    }
}
