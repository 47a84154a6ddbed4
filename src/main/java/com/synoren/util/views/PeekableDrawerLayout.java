/*
 * Extends the support DrawerLayout with a peek. For each chat update whose last message is a
 * player message, if the right drawer is closed, the drawer's second child slides in just far
 * enough to show an edge strip. The slide reaches the layout's private right-edge drag helper
 * through reflection. A peeking flag records the peek so that a drawer listener can clear the flag
 * and close the drawer once sliding settles.
 */
package com.synoren.util.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.synoren.api.model.game.ChatMessage;
import com.synoren.game.GameManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class PeekableDrawerLayout extends DrawerLayout {

    private boolean peeking = false;

    public PeekableDrawerLayout(Context context) {
        super(context);
    }

    public PeekableDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeekableDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The work is posted to a Handler built on the calling thread's looper, so the caller must be
     * on a thread that has a looper, such as the main thread; any reflective failure is only
     * printed and leaves the peeking flag unchanged.
     */
    public void peekDrawerUsingUglyReflection(final long delay) {
        new Handler().postDelayed(() -> {
                try {

                    Field field = DrawerLayout.class.getDeclaredField("mRightDragger");
                    field.setAccessible(true);

                    Class<?> viewDragHelper = Class.forName("android.support.v4.widget.ViewDragHelper");
                    Class partypes[] = new Class[3];
                    partypes[0] = View.class;
                    partypes[1] = int.class;
                    partypes[2] = int.class;
                    Method smoothSlideViewTo = viewDragHelper.getDeclaredMethod("smoothSlideViewTo", partypes);

                    View toCapture = getChildAt(1);
                    LayoutParams lp = (LayoutParams) toCapture.getLayoutParams();

                    // The helper's edge size is the distance to reveal: with a width of 1080 and
                    // an edge size of 40, childLeft is 1040, which leaves 40 pixels of drawer on
                    // screen.
                    final int peekDistance = (int) viewDragHelper.getDeclaredMethod("getEdgeSize", new Class[]{}).invoke(field.get(PeekableDrawerLayout.this));

                    final int childLeft = getWidth() - peekDistance;

                    smoothSlideViewTo.invoke(field.get(PeekableDrawerLayout.this), getChildAt(1), childLeft, toCapture.getTop());

                    Field currentDrawerStatus = LayoutParams.class.getDeclaredField("isPeeking");
                    currentDrawerStatus.setAccessible(true);
                    currentDrawerStatus.setBoolean(lp, true);

                    // Redraws so the moved child is shown; the peeking flag is set only after
                    // every reflective step has succeeded.
                    invalidate();
                    peeking = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }, delay);
    }

    public boolean isPeeking() {
        return peeking;
    }

    public void setPeeking(boolean peeking) {
        this.peeking = peeking;
    }

    public Subscription listenToChat(String gameId) {
        return GameManager.get().observeChatUpdates(gameId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(chat -> (ChatMessage) chat.getMessages().get(chat.getMessages().size() - 1))
                .subscribe(
                        chatMessage -> {
                            // Each update is reduced to the last element of its message list; only
                            // player messages start a peek, and none is started while the right
                            // drawer is already open.
                            if (chatMessage.getPlayerMessage() != null) {
                                if (!isDrawerOpen(Gravity.RIGHT)) {
                                    peekDrawerUsingUglyReflection(0);
                                }
                            }
                        },
                        throwable -> Timber.e(throwable, "Failed to observeChatUpdates")
                );
    }
}
