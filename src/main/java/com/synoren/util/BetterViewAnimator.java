package com.synoren.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

/**
 * A ViewAnimator that shows a child chosen by its view id.
 */
public class BetterViewAnimator extends ViewAnimator {

    public BetterViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the child with this id; nothing changes when it is already shown.
     *
     * @throws IllegalArgumentException when no child has the id.
     */
    public void setDisplayedChildId(int id) {
        if (getDisplayedChild() < getChildCount() && getChildAt(getDisplayedChild()).getId() == id) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == id) {
                setDisplayedChild(i);
                return;
            }
        }
        throw new IllegalArgumentException("No view with id " + getResources().getResourceEntryName(id));
    }
}
