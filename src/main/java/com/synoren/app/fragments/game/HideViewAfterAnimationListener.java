/*
 * Animator listener that hides a view once an animation ends and resets its rotation so it
 * reappears upright, then detaches itself.
 */
package com.synoren.app.fragments.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideViewAfterAnimationListener extends AnimatorListenerAdapter {
    private final View view;

    HideViewAfterAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view != null) {
            view.setVisibility(View.GONE);
            view.setRotation(0);
        }
        // Detaching means a reused animator will not hide the view again on its next run.
        animation.removeListener(this);
    }
}
