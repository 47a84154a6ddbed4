/*
 * Shrinks the displayed text until its wrapped height fits the view's content area, never going
 * below about 9sp. Any call to setTextSize records the requested size as the ceiling. A change of
 * text or view size sets needsResize, and the next onLayout measures the text before the
 * superclass lays it out. resizeText tries StaticLayout builds from the ceiling down, one pixel at
 * a time, and applies the first size that fits through super.setTextSize so that the ceiling stays
 * unchanged.
 */
package com.synoren.util.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text shrinks until it fits the view's height, from the text size it was given
 * down to a smallest readable size.
 */
public class AutoResizeTextView extends TextView {

    /**
     * Converted to pixels on each resize, so the floor follows the device's scaled density: at a
     * scaled density of 2 it is 18px.
     */
    private static final float MIN_TEXT_SIZE_SP = 9;

    /**
     * Ceiling in pixels, since getTextSize returns pixels; resizeText only ever shrinks from here.
     */
    private float maxTextSize;
    /**
     * Set by any text, size or setTextSize change and cleared only after a resize completes, so a
     * layout pass with no change skips the measuring loop.
     */
    private boolean needsResize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Re-reads the size in pixels whatever unit was passed, so a later resize starts from the
        // newly requested size.
        maxTextSize = getTextSize();
        needsResize = true;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        needsResize = true;
        // A new text can need a smaller size even when the view's bounds stay the same, so a
        // layout pass is forced.
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Ors rather than assigns, so a pending resize from a text change survives a size callback
        // that reports no change.
        needsResize = needsResize || w != oldw || h != oldh;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || needsResize) {
            // Subtracting compound padding (padding plus any drawables) gives the area the text
            // itself can use. Measuring runs before super.onLayout so that the layout is built
            // with the final size.
            resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                    bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    private void resizeText(int width, int height) {
        CharSequence text = getText();
        // Nothing can be measured with no room or no text, so the current size and the pending
        // flag are left as they are.
        if (width <= 0 || height <= 0 || text.length() == 0 || maxTextSize <= 0) {
            return;
        }
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        // Measures on a copy so that the view's own paint keeps its size until the final one is
        // chosen.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        while (true) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            // Either the text fits, or the floor has been reached and the text is left
            // overflowing. Example: ceiling 48px, floor 18px, text fitting first at 40px gives
            // nine layouts, 48 down to 40.
            if (layout.getHeight() <= height || size <= minSize) {
                break;
            }
            // One-pixel steps, clamped so the last try is exactly the floor rather than below it.
            size = Math.max(minSize, size - 1);
        }
        // Calls the superclass directly because this class's override would reset the ceiling to
        // the shrunk size.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        needsResize = false;
    }
}
