/*
 * Fragment overlay that plays celebration effects: falling confetti of cake and coin bitmaps, a GL
 * particle layer that exists only while resumed, and a text banner that slides across the screen.
 * onCreateView inflates and binds the views, builds the slide animators once the first layout
 * gives the frame's width, and prepares the confetto generator in init. Each confetti start method
 * terminates the current ConfettiManager before creating a new one, so only one emitter runs at a
 * time. The banner methods use the animators built in the layout listener, so they need the first
 * layout to have happened.
 */
package com.synoren.app.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.billylindeman.dust.layer.GLParticleLayer;
import com.billylindeman.dust.util.Vector2;
import com.synoren.api.model.GameText;
import com.synoren.app.R;
import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;

import java.util.Random;

public class EffectManager extends Fragment {
    /**
     * Frame width in pixels, used as the off-screen offset for the banner; it stays 0 until the
     * first layout pass.
     */
    private int screenWidth = 0;

    private GLParticleLayer particleLayer;
    private ObjectAnimator slideInFromRight;
    private ObjectAnimator slideInFromLeft;
    /**
     * Shared by the timed banner and hideStreetFighterText; each sets its own start delay before
     * playing it.
     */
    public ObjectAnimator slideOut;
    /**
     * Set by the single-line banner so hideStreetFighterText slides it out only once.
     */
    private boolean singleLineShown = false;

    @Bind(R.id.fragment_effect_manager_confetti_anchor) View confettiAnchor;
    @Bind(R.id.fragment_effect_manager_street_fighter) TextView streetFighter;
    @Bind(R.id.fragment_effect_confetti_container) ViewGroup confettiContainer;

    FrameLayout frame;

    ConfettoGenerator confettoGenerator;
    ConfettiManager confettiManager;
    ConfettiSource topConfettiSource;
    int confettoHeightPixels;

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frame = (FrameLayout) inflater.inflate(R.layout.fragment_celebrationmanager, container, false);
        ButterKnife.bind(this, frame);
        confettiAnchor = frame.findViewById(R.id.fragment_effect_manager_confetti_anchor);

        // once laid out, use the frame's width to build the slide animations
        frame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                screenWidth = frame.getWidth();
                // Animating translationX from the width to 0 brings the banner in from beyond the
                // right edge; each slide lasts 333 ms.
                slideInFromRight = ObjectAnimator.ofFloat(streetFighter, "translationX", screenWidth, 0).setDuration(333);
                slideInFromLeft = ObjectAnimator.ofFloat(streetFighter, "translationX", -screenWidth, 0).setDuration(333);
                slideOut = ObjectAnimator.ofFloat(streetFighter, "translationX", 0, -screenWidth).setDuration(333);
                // Removing the listener after its first call makes the animators get built once;
                // API 16 introduced removeOnGlobalLayoutListener, so older versions use the
                // earlier name.
                if (Build.VERSION.SDK_INT > 15)
                    frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    frame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        init();

        return frame;
    }

    @Override public void onResume() {
        super.onResume();

        // A fresh particle layer is added on every resume because onPause removes it and drops the
        // reference.
        particleLayer = new GLParticleLayer(getActivity());
        frame.addView(particleLayer);
    }

    @Override public void onPause() {
        // The layer is taken off the frame before it is paused and released.
        frame.removeView(particleLayer);
        particleLayer.onPause();
        particleLayer = null;

        super.onPause();
    }

    public void init() {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.cake_icon);
        int assetSize = getResources().getDimensionPixelSize(R.dimen.confetto_size);
        // Both bitmaps are scaled to the same confetto_size square, and that size is kept as the
        // confetto height used by ViewConfettiSource.
        final Bitmap tinyCake = Bitmap.createScaledBitmap(bm, assetSize, assetSize, true);

        bm = BitmapFactory.decodeResource( getResources(), R.drawable.eightbit_coin);
        final Bitmap tinyCoin = Bitmap.createScaledBitmap(bm, assetSize, assetSize, true);

        this.confettoHeightPixels = assetSize;

        confettoGenerator = new ConfettoGenerator() {
            @Override
            public Confetto generateConfetto(Random random) {
                // nextBoolean gives cake or coin with roughly equal odds for each confetto.
                return random.nextBoolean() ? new BitmapConfetto(tinyCake) : new BitmapConfetto(tinyCoin);
            }
        };
    }

    public void startWonRoundCelebrationAtView(View locationView) {
        if (locationView != null) {
            trackWonRoundCelebrationPositionForView(locationView);
        }
    }

    public void startWonRoundCelebrationAtPosition(Vector2 position) {
        if (confettiManager != null)
            confettiManager.terminate();

        // A single-point source at the given position, truncated to whole pixels; 50 confetti per
        // second over 15 s makes about 750 pieces.
        confettiManager = new ConfettiManager(getContext(), confettoGenerator, new ConfettiSource((int)position.x, (int)position.y), confettiContainer)
                .setEmissionDuration(15000)
                .setEmissionRate(50)
                .setVelocityX(0, 10)
                .setVelocityY(400)
                .setAccelerationY(225, 50)
                .setRotationalVelocity(60, 180);
        confettiManager.animate();
    }

    public void trackWonRoundCelebrationPositionForView(View locationView) {
        if (confettiManager != null)
            confettiManager.terminate();

        // The source follows the view, and the negative X velocity sends confetti off to the left.
        confettiManager = new ConfettiManager(getContext(), confettoGenerator, new ViewConfettiSource(locationView, confettoHeightPixels), confettiContainer)
                .setEmissionDuration(15000)
                .setEmissionRate(50)
                .setVelocityX(-200, 50)
                .setVelocityY(0, 100)
                .setAccelerationY(225, 50)
                .setRotationalVelocity(60, 180);
        confettiManager.animate();
    }

    public void stopWonRoundCelebration() {
        if (confettiManager != null)
            confettiManager.terminate();
    }

    public void startConfettiCelebration() {
        startConfettiCelebrationWithDuration(13);
    }

    public void startConfettiCelebrationWithDuration(int seconds) {
        if (confettiManager != null)
            confettiManager.terminate();

        topConfettiSource = new ConfettiSource(confettiContainer.getLeft()-40, -100, confettiContainer.getRight()+40, -100);
        confettiManager = new ConfettiManager(getContext(), confettoGenerator, topConfettiSource, confettiContainer)
                .setEmissionDuration(seconds * 1000)
                .setEmissionRate(50)
                .setVelocityX(0, 10)
                .setVelocityY(400)
                .setAccelerationY(225, 50)
                .setRotationalVelocity(60, 180);
        confettiManager.animate();
    }

    public void stopConfettiCelebration() {
        if (confettiManager != null)
            confettiManager.terminate();
    }

    public void animateStreetFighterText(GameText text) {
        // Allows wrapping, unlike the single-line banner, which limits itself to one line.
        streetFighter.setMaxLines(Integer.MAX_VALUE);
        streetFighter.setX(screenWidth);
        streetFighter.setText(text.getText());

        // The visible time is the total duration minus both slides; for example 3000 ms gives a
        // 2334 ms delay, so the slide-out ends at 3000 ms.
        long duration = text.getDuration() - 666; // 333 for the slideout + 333 for the slidein

        AnimatorSet slideSet = new AnimatorSet();
        slideOut.setStartDelay(duration);
        // Both play together, and the start delay holds slideOut back until the slide-in has
        // finished and the text has been shown.
        slideSet.playTogether(slideInFromRight, slideOut);
        slideSet.start();
    }

    public void showSingleLineStreetFighterText(String text) {
        showSingleLineStreetFighterText(text, true);
    }

    public void showSingleLineStreetFighterText(String text, boolean fromRight) {
        singleLineShown = true;
        streetFighter.setMaxLines(1);
        streetFighter.setText(text);
        if(fromRight) {
            streetFighter.setX(screenWidth);
            slideInFromRight.start();
        }
        else {
            streetFighter.setX(-screenWidth);
            slideInFromLeft.start();
        }
    }

    public void hideStreetFighterText() {
        if(singleLineShown) {
            singleLineShown = false;
            // Clears any delay left on the shared animator by animateStreetFighterText so the
            // slide-out begins at once.
            slideOut.setStartDelay(0);
            slideOut.start();
        }
    }

    /**
     * Confetti source that reads the view's current position each time a confetto's start point is
     * asked for, so the confetti follows the view as it moves.
     */
    static class ViewConfettiSource extends ConfettiSource {
        View view;
        int confettoHeight;
        int[] position = new int[2];
        public ViewConfettiSource(View view, int confettoHeight) {
            // The base class receives the view's position with Y raised by 200 px, and the
            // overridden getters below return the view's current position.
            super((int) view.getX() , (int) view.getY() - 200);
            this.view = view;
            this.confettoHeight = confettoHeight;
        }

        @Override protected float getInitialX(float initialXVariance) {
            view.getLocationOnScreen(position);
            // Uses the view's on-screen X, so a moved view moves the emitter too.
            return position[0];
        }

        @Override
        protected float getInitialY(float initialYVariance) {
            view.getLocationOnScreen(position);
            // Centres on the view vertically using its parent-relative Y, then lifts by one
            // confetto height; for example Y 500, height 100 and confetto 40 give 510.
            return (view.getY() + view.getHeight()/2) - confettoHeight;
        }
    }
}
