/*
 * Shows a stack of two ribbons as children of this FrameLayout, a green one and a red one that
 * holds a countdown, with red added last so it draws on top. enableTimer and disableTimer set the
 * flag and flip one ribbon in while the other flips out. startTimer runs a one-second countdown
 * that writes the remaining seconds into the red ribbon and puts back the zero text when it ends.
 */
package com.synoren.app.fragments.game.views;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synoren.app.R;

import java.util.Locale;

public class TimerRibbonView extends FrameLayout {
    private TextView greenRibbon;
    private TextView redRibbon;
    private CountDownTimer timer;
    private boolean timerEnabled = true;

    public TimerRibbonView(Context context) {
        super(context);
        init();
    }

    public TimerRibbonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimerRibbonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * Both ribbons are built in code rather than inflated, and the red one starts with the zero
     * text until startTimer replaces it.
     */
    private void init(){
        greenRibbon = new TextView(getContext());
        greenRibbon.setBackgroundResource(R.drawable.ribbon_green_timer);
        greenRibbon.setText("⏰\uD83D\uDC4D");
        addView(greenRibbon);

        redRibbon = new TextView(getContext());
        redRibbon.setBackgroundResource(R.drawable.ribbon_red_timer);
        redRibbon.setText(R.string.view_timer_ribbon_zero);
        redRibbon.setTextColor(Color.WHITE);
        addView(redRibbon);
    }

    public void disableTimer(){
        timerEnabled = false;
        animateflipToGreen();
    }

    public void enableTimer(){
        timerEnabled = true;
        animateflipToRed();
    }

    /**
     * Each flip loads new animator sets from the shared flip-in and flip-out resources, so each
     * view gets its own animation, and both sets start together.
     */
    public void animateflipToGreen(){
        AnimatorSet greenIn = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.ribbon_flip_in);
        greenIn.setTarget(greenRibbon);

        AnimatorSet redOut = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.ribbon_flip_out);
        redOut.setTarget(redRibbon);

        greenIn.start();
        redOut.start();
    }

    private void animateflipToRed(){
        AnimatorSet redIn = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.ribbon_flip_in);
        redIn.setTarget(redRibbon);

        AnimatorSet greenOut = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.ribbon_flip_out);
        greenOut.setTarget(greenRibbon);

        redIn.start();
        greenOut.start();
    }


    public void startTimer(double timeRemaining) {
        // Cancelling the earlier countdown stops two timers from writing to the red ribbon at
        // once.
        if(timer != null){
            timer.cancel();
        }
        // Seconds become milliseconds here, and any fraction of a millisecond is dropped, for
        // example 12.5 becomes 12500.
        int timeInMillis = (int)(timeRemaining * 1000);
        timer = new CountDownTimer(timeInMillis, 1000) {
            @Override
            public void onTick(long millisRemaining) {
                // For example, 12400 ms left gives 12 and shows "0:12", and 5000 ms gives "0:05".
                int secondsRemaining = (int) millisRemaining / 1000;
                redRibbon.setText(String.format(Locale.getDefault(), "0:%02d", secondsRemaining));
            }

            @Override
            public void onFinish() {
                // Clearing the field means the next startTimer call has nothing to cancel.
                timer = null;
                redRibbon.setText(R.string.view_timer_ribbon_zero);
            }
        };
        timer.start();
    }

}
