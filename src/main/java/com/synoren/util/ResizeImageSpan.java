package com.synoren.util;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in a text, drawn size pixels high with its width in proportion, and aligned with the
 * text's baseline.
 */
public class ResizeImageSpan extends ImageSpan {

    public ResizeImageSpan(Drawable drawable, String source, int size) {
        super(resized(drawable, size), source, ImageSpan.ALIGN_BASELINE);
    }

    private static Drawable resized(Drawable drawable, int size) {
        // A copy, so spans of other sizes made from the same drawable keep their own bounds.
        Drawable copy = drawable.getConstantState() == null ? drawable : drawable.getConstantState().newDrawable().mutate();
        int height = copy.getIntrinsicHeight();
        int width = height > 0 ? size * copy.getIntrinsicWidth() / height : size;
        copy.setBounds(0, 0, width, size);
        return copy;
    }
}
