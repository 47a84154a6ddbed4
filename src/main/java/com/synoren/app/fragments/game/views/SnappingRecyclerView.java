/*
 * Wraps a RecyclerView with an optional SnapHelper. setSnapEnabled swaps the helper for either the
 * library's centring LinearSnapHelper or the nested StartSnapHelper. StartSnapHelper measures each
 * child's offset from the padded start edge to choose the snap target and the remaining scroll.
 */
package com.synoren.app.fragments.game.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that can settle, after each scroll or fling, with an item centred or at its start
 * edge.
 */
public class SnappingRecyclerView extends RecyclerView {

    /**
     * Null while snapping is off; at most one helper is attached at a time.
     */
    private SnapHelper snapHelper;

    public SnappingRecyclerView(Context context) {
        super(context);
    }

    public SnappingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SnappingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param centerView true to centre the item it settles on, false to align it with the start
     *                   edge.
     */
    public void setSnapEnabled(boolean enabled, boolean centerView) {
        // The old helper is detached first, because a SnapHelper refuses to attach to a
        // RecyclerView that already has a fling listener.
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
            snapHelper = null;
        }
        if (enabled) {
            snapHelper = centerView ? new LinearSnapHelper() : new StartSnapHelper();
            snapHelper.attachToRecyclerView(this);
        }
    }

    /**
     * Settles the item nearest the start edge onto it.
     */
    private static class StartSnapHelper extends LinearSnapHelper {

        @Override
        public int[] calculateDistanceToFinalSnap(LayoutManager layoutManager, View targetView) {
            // Returns {dx, dy}. For example, a child whose decorated left is 130 in a list with
            // left padding 16 still needs 114 pixels of horizontal scroll.
            return new int[] {
                    layoutManager.canScrollHorizontally() ? layoutManager.getDecoratedLeft(targetView) - layoutManager.getPaddingLeft() : 0,
                    layoutManager.canScrollVertically() ? layoutManager.getDecoratedTop(targetView) - layoutManager.getPaddingTop() : 0};
        }

        @Override
        public View findSnapView(LayoutManager layoutManager) {
            // Picks the child with the smallest absolute offset from the start edge. On a tie the
            // earlier child wins, and with no children it returns null.
            View nearest = null;
            int nearestDistance = Integer.MAX_VALUE;
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View child = layoutManager.getChildAt(i);
                int distance = Math.abs(layoutManager.canScrollHorizontally()
                        ? layoutManager.getDecoratedLeft(child) - layoutManager.getPaddingLeft()
                        : layoutManager.getDecoratedTop(child) - layoutManager.getPaddingTop());
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = child;
                }
            }
            return nearest;
        }
    }
}
