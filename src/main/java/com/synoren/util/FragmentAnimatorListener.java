package com.synoren.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.app.Fragment;

/**
 * Runs onEnd when an animation of a fragment's views ends, unless the fragment has lost its view
 * by then.
 */
public abstract class FragmentAnimatorListener extends AnimatorListenerAdapter {

    private final Fragment fragment;

    public FragmentAnimatorListener(Fragment fragment) {
        this.fragment = fragment;
    }

    public abstract void onEnd();

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fragment.isAdded() && fragment.getView() != null) {
            onEnd();
        }
    }
}
