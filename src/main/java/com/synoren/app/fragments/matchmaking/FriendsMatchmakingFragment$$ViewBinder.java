/*
 * Connects FriendsMatchmakingFragment to its inflated layout. bind looks up each required view by
 * id, casts it into the matching target field, attaches click handlers and loads two drawables
 * from the source's resources. unbind clears the view fields again. ButterKnife.bind in the
 * fragment's onCreateView reaches this class, so the fields are set before onCreateView goes on to
 * use them.
 */
package com.synoren.app.fragments.matchmaking;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class FriendsMatchmakingFragment$$ViewBinder<T extends FriendsMatchmakingFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout; the quoted text names the
        // field or method for that failure message.
        view = finder.findRequiredView(source, R.id.fragment_matchmaking_friends_player_stats_card_view, "field 'playerStatsCardView'");
        target.playerStatsCardView = finder.castView(view, R.id.fragment_matchmaking_friends_player_stats_card_view, "field 'playerStatsCardView'");
        view = finder.findRequiredView(source, R.id.fragment_matchmaking_friends_viewpager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.fragment_matchmaking_friends_viewpager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.fragment_matchmaking_friends_tabs, "field 'tabs'");
        target.tabs = finder.castView(view, R.id.fragment_matchmaking_friends_tabs, "field 'tabs'");
        // The start button gets both a field and a click handler. DebouncingOnClickListener
        // ignores clicks that follow another one too closely, so a double tap does not call
        // onStartClicked twice.
        view = finder.findRequiredView(source, R.id.fragment_matchmaking_friends_startgame, "field 'gameStartReadyButton' and method 'onStartClicked'");
        target.gameStartReadyButton = finder.castView(view, R.id.fragment_matchmaking_friends_startgame, "field 'gameStartReadyButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onStartClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.fragment_matchmaking_friends_avatar_recyclerview, "field 'avatars'");
        target.avatars = finder.castView(view, R.id.fragment_matchmaking_friends_avatar_recyclerview, "field 'avatars'");
        view = finder.findRequiredView(source, R.id.fragment_matchmaking_friends_toolbar_cake, "field 'cake'");
        target.cake = finder.castView(view, R.id.fragment_matchmaking_friends_toolbar_cake, "field 'cake'");
        view = finder.findRequiredView(source, R.id.fragment_matchmaking_friends_toolbar_coin, "field 'coin'");
        target.coin = finder.castView(view, R.id.fragment_matchmaking_friends_toolbar_coin, "field 'coin'");
        view = finder.findRequiredView(source, R.id.fragment_matchmaking_friends_drawer_layout, "field 'drawer'");
        target.drawer = finder.castView(view, R.id.fragment_matchmaking_friends_drawer_layout, "field 'drawer'");
        // The exit button has no field in the target; only its click handler is attached.
        view = finder.findRequiredView(source, R.id.fragment_matchmaking_friends_exit, "method 'onClickExitGame'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickExitGame();
            }
        });
        // The drawables come from the resources of the context that holds the source view, so they
        // match the fragment's configuration.
        Resources res = finder.getContext(source).getResources();
        target.cakeDrawable = res.getDrawable(R.drawable.cake_icon);
        target.coinDrawable = res.getDrawable(R.drawable.eightbit_coin_small);
    }

    /**
     * Only view fields are cleared; the two drawables and the listeners already set on the views
     * stay in place.
     */
    @Override public void unbind(T target) {
        target.playerStatsCardView = null;
        target.viewPager = null;
        target.tabs = null;
        target.gameStartReadyButton = null;
        target.avatars = null;
        target.cake = null;
        target.coin = null;
        target.drawer = null;
    }
}
