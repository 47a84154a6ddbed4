/*
 * Two-line banner. Its container springs open vertically while the first line slides right-to-left
 * and the second left-to-right across it. init inflates the layout and hides the container by
 * scaling it to zero height. setData fills the texts, and show() resets the offsets from the
 * current width and plays all three animations.
 */
package com.synoren.app.view;

import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synoren.app.R;

public class RoundStateDisplayView extends FrameLayout {

    TextView line1TextView;
    TextView line2TextView;
    View container;

    public RoundStateDisplayView(Context context) {
        super(context);
        init();
    }

    public RoundStateDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundStateDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundStateDisplayView(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_round, this);
        line1TextView = (TextView) findViewById(R.id.text);
        line2TextView = (TextView) findViewById(R.id.text2);
        container = findViewById(R.id.container);

        // Before the first layout pass getWidth() returns 0, so these offsets are zero here.
        // show() recomputes them from the measured width.
        int w = line1TextView.getWidth();
        line1TextView.setTranslationX(w);
        line2TextView.setTranslationX(-w);

        container.setScaleY(0f);
    }

    public void setData(String line1, String line2) {
        line1TextView.setText(line1);
        line2TextView.setText(line2);
    }

    public void show() {
        container.setScaleY(0f);

        int w = line1TextView.getWidth();
        line1TextView.setTranslationX(w);
        line2TextView.setTranslationX(-w);
        container.setScaleY(0f);

        container.animate()
                .scaleY(1f)
                .setInterpolator(new TimeInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // 1 - (2t-1)^10 is 0 at t=0, 1 at t=0.5 and 0 again at t=1, and about
                        // 0.999 at t=0.25. The container therefore opens quickly, stays near full
                        // height, then collapses back to zero by 1400 ms.
                        return -1 * (float)Math.pow((2*input-1),10) + 1;
                    }
                })
                .setDuration(1400)
                .start();

        line1TextView.animate()
                .translationX(-w)
                .setDuration(1000)
                .setInterpolator(new TimeInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // 0.5*((2t-1)^5 + 1) gives 0, 0.5 and 1 at t = 0, 0.5 and 1, and it is
                        // flat around the middle. The text rushes in, lingers at translation 0
                        // (centred), then rushes out. It ends at 1200 ms, before the container
                        // closes.
                        return 0.5f*((float)Math.pow((2*input-1),5) + 1);
                    }
                })
                .setStartDelay(200)
                .start();

        line2TextView.animate()
                .translationX(w)
                .setDuration(1000)
                .setInterpolator(new TimeInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        return 0.5f*((float)Math.pow((2*input-1),5) + 1);
                    }
                })
                .setStartDelay(200)
                .start();
    }
}
