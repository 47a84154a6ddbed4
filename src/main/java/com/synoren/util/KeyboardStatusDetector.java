package com.synoren.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes over a view's window: the keyboard is taken to be
 * open while the window's visible part is more than a quarter shorter than its root view.
 */
public class KeyboardStatusDetector {

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean keyboardVisible);
    }

    private View view;
    private KeyboardVisibilityListener listener;
    private boolean keyboardVisible;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
        if (view == null) {
            return;
        }
        Rect visible = new Rect();
        View root = view.getRootView();
        root.getWindowVisibleDisplayFrame(visible);
        boolean visibleNow = root.getHeight() - visible.height() > root.getHeight() / 4;
        if (visibleNow != keyboardVisible) {
            keyboardVisible = visibleNow;
            if (listener != null) {
                listener.onVisibilityChanged(visibleNow);
            }
        }
    };

    public KeyboardStatusDetector registerView(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return this;
    }

    public void setVisibilityListener(KeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    public void unRegister() {
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            view = null;
        }
        listener = null;
    }
}
