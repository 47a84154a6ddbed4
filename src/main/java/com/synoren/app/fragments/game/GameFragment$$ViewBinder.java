/*
 * Wires nine views from the game screen's inflated layout into the matching fields of a
 * GameFragment, and clears them again. bind looks up each view by its resource id as a required
 * view and casts it to the field's type. unbind sets the same nine fields back to null, so the
 * fragment stops holding those views once its view is torn down.
 */
package com.synoren.app.fragments.game;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synoren.app.R;
import com.synoren.app.view.PlayerStatsCardView;
import com.synoren.util.views.PeekableDrawerLayout;

public class GameFragment$$ViewBinder<T extends GameFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Finder.findRequiredView fails with an exception if the id is absent from source, and castView
   * fails if the view is not of the field's type; the quoted field text is what those error
   * messages show.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_game_background, "field 'background'");
    target.background = finder.castView(view, R.id.fragment_game_background, "field 'background'");
    view = finder.findRequiredView(source, R.id.fragment_game_player_stats_card_view, "field 'playerStatsCardView'");
    target.playerStatsCardView = finder.castView(view, R.id.fragment_game_player_stats_card_view, "field 'playerStatsCardView'");
    view = finder.findRequiredView(source, R.id.game_lobby_button, "field 'lobbyBackButton'");
    target.lobbyBackButton = finder.castView(view, R.id.game_lobby_button, "field 'lobbyBackButton'");
    view = finder.findRequiredView(source, R.id.game_menu_button, "field 'gameMenuButton'");
    target.gameMenuButton = finder.castView(view, R.id.game_menu_button, "field 'gameMenuButton'");
    view = finder.findRequiredView(source, R.id.fragment_game_cake_count, "field 'cakeCount'");
    target.cakeCount = finder.castView(view, R.id.fragment_game_cake_count, "field 'cakeCount'");
    view = finder.findRequiredView(source, R.id.fragment_game_coin_count, "field 'coinCount'");
    target.coinCount = finder.castView(view, R.id.fragment_game_coin_count, "field 'coinCount'");
    view = finder.findRequiredView(source, R.id.fragment_game_top_frame, "field 'topFrame'");
    target.topFrame = finder.castView(view, R.id.fragment_game_top_frame, "field 'topFrame'");
    // The avatar frame id is bound to the field named middleFrame, which GameFragment sizes as the
    // avatar strip.
    view = finder.findRequiredView(source, R.id.fragment_game_avatar_frame, "field 'middleFrame'");
    target.middleFrame = finder.castView(view, R.id.fragment_game_avatar_frame, "field 'middleFrame'");
    view = finder.findRequiredView(source, R.id.fragment_game_drawer_layout, "field 'drawer'");
    target.drawer = finder.castView(view, R.id.fragment_game_drawer_layout, "field 'drawer'");
  }

  /**
   * Reached through ButterKnife.unbind in GameFragment.onDestroyView; after it, any use of these
   * fields before the next bind sees null.
   */
  @Override public void unbind(T target) {
    target.background = null;
    target.playerStatsCardView = null;
    target.lobbyBackButton = null;
    target.gameMenuButton = null;
    target.cakeCount = null;
    target.coinCount = null;
    target.topFrame = null;
    target.middleFrame = null;
    target.drawer = null;
  }
}
