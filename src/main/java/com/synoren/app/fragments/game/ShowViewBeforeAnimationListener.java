package com.synoren.app.fragments.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes a hidden view visible as its animation starts, so it shows from the first frame.
 */
public class ShowViewBeforeAnimationListener extends AnimatorListenerAdapter {

    private final View view;

    public ShowViewBeforeAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }
}
