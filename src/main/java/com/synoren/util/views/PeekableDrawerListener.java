/*
 * Reacts to the chat drawer's movement by comparing each slide offset with the previous one to
 * tell opening from closing. A relay publishes true when the drawer is fully open and false when
 * it is fully closed, and the chat fragment is told whether the drawer is closing or shut. Closing
 * also hides the soft keyboard, and a finished peek is undone after a delay.
 */
package com.synoren.util.views;

import android.app.Activity;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.synoren.app.MainActivity;
import com.synoren.app.fragments.chat.ChatFragment;
import com.synoren.game.UserManager;
import com.jakewharton.rxrelay.BehaviorRelay;

public class PeekableDrawerListener implements DrawerLayout.DrawerListener {

    private float lastDrawerOffset = 0f;
    /**
     * A BehaviorRelay replays its latest value to each new subscriber, so late observers still
     * learn the current open or closed state.
     */
    private BehaviorRelay<Boolean> chatDrawerRelay;
    private final PeekableDrawerLayout drawer;
    private ChatFragment chatFragment;
    private UserManager userManager;
    private Activity activity;

    public PeekableDrawerListener(PeekableDrawerLayout drawer, ChatFragment chatFragment, UserManager userManager, Activity activity) {
        this.chatDrawerRelay = BehaviorRelay.create();
        this.drawer = drawer;
        this.chatFragment = chatFragment;
        this.userManager = userManager;
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

        // Equal offsets fall through both branches and only update lastDrawerOffset; the relay
        // fires only when the offset reaches exactly 1 or exactly 0.
        if (slideOffset > lastDrawerOffset) {

            ((MainActivity) activity).getEffectManager().hideStreetFighterText();
            if (slideOffset == 1f) {
                chatDrawerRelay.call(true);
            }
        } else if (slideOffset < lastDrawerOffset) {

            chatFragment.onDrawerStatusChanged(true);
            if (slideOffset == 0) {
                chatDrawerRelay.call(false);
                chatFragment.onDrawerStatusChanged(false);
            }
        }
        lastDrawerOffset = slideOffset;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        userManager.setUserHasChatted();
    }

    @Override
    public void onDrawerClosed(View drawerView) {

        if(drawerView != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            IBinder windowToken = drawerView.getWindowToken();
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Once the peek slide settles to idle, the flag is cleared first so that this runs only
        // once per peek, and then the drawer is closed 800 ms later.
        if (newState == DrawerLayout.STATE_IDLE && drawer.isPeeking()) {
            drawer.setPeeking(false);
            // close the peeked drawer again after a short delay
            new Handler().postDelayed(() -> drawer.closeDrawer(Gravity.RIGHT), 800);
        }
    }

    public BehaviorRelay<Boolean> getChatDrawerRelay() {
        return chatDrawerRelay;
    }
}
