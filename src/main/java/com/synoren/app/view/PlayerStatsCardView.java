/*
 * Overlay that shows a horizontal, snapping list of player cards and opens or closes in response
 * to (open, position) pairs from a relay that the adapter supplies. setAdapter must run before any
 * event or click, because it assigns the relay that the click listener publishes to and subscribes
 * the view to it. Opening animates the background colour from transparent to transparentBlack,
 * scrolls to the requested card and makes the view visible. Closing only hides it.
 */
package com.synoren.app.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;

import com.synoren.app.R;
import com.synoren.app.fragments.game.PlayerCardAdapter;
import com.synoren.app.fragments.game.views.SnappingRecyclerView;
import com.jakewharton.rxrelay.PublishRelay;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class PlayerStatsCardView extends FrameLayout {

    @Bind(R.id.view_player_stats_card_recycler_view) SnappingRecyclerView recyclerView;
    @BindColor(android.R.color.transparent) int transparent;
    @BindColor(R.color.black_65_transparent) int transparentBlack;

    /**
     * The same relay is written to by this view's click listener and read by its own subscription,
     * so a click becomes a close event.
     */
    private PublishRelay<Pair<Boolean, Integer>> playerStatsCardRelay;
    private ObjectAnimator animation;

    public PlayerStatsCardView(Context context) {
        this(context, null);
    }

    public PlayerStatsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final View rootView = inflate(context, R.layout.view_player_stats_card, this);
        ButterKnife.bind(this, rootView);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setSnapEnabled(true, true);

        // Runs only forward from transparent to transparentBlack, with the background set through
        // setBackgroundColor. Closing does not reverse it, and the next start() restarts from
        // transparent.
        animation = ObjectAnimator.ofObject(
                this,
                "backgroundColor",
                new ArgbEvaluator(),
                transparent,
                transparentBlack)
                .setDuration(500);

        // Any click that the child views do not consume publishes (false, null), which
        // onPlayerCardEvent turns into GONE. The null position is never read, because only the
        // open branch reads second.
        setOnClickListener(view -> playerStatsCardRelay.call(new Pair<>(false, null)));
    }

    public void onPlayerCardEvent(Pair<Boolean, Integer> openAndPosition) {
        if (openAndPosition.first) {
            animation.start();
            final int position;
            if (openAndPosition.second > recyclerView.getAdapter().getItemCount()) {
                // A position beyond the adapter's items falls back to the start
                position = 0;
            } else {
                // For example, with 5 items a requested 7 becomes 0, while 3 is used as is.
                position = openAndPosition.second;
            }

            // The smooth scroll gives the animated move. The one-shot layout listener below then
            // jumps straight to the same position after the next layout pass.
            recyclerView.smoothScrollToPosition(position);

            final ViewTreeObserver vto = recyclerView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The field may have been cleared by the binder's unbind before layout
                    // happens, so the listener does nothing in that case.
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(position);
                        // removeOnGlobalLayoutListener exists only from API 16. Older devices use
                        // the deprecated name. In both cases the listener removes itself after its
                        // first run.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });
        }

        // Applies to both branches: an open event shows the view, and anything else hides it.
        setVisibility(openAndPosition.first ? VISIBLE : GONE);
    }

    public void setAdapter(PlayerCardAdapter adapter) {
        recyclerView.setAdapter(adapter);
        playerStatsCardRelay = adapter.getPlayerStatsCardRelay();

        // Events are handled on the main thread because the handler touches views. An error is
        // only logged, and it ends this subscription.
        playerStatsCardRelay
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlayerCardEvent,
                        throwable -> Timber.d(throwable, "Failed to observe playerStatsCardRelay"));
    }

}
