/*
 * Connects the matchmaking fragment to its inflated layout. bind looks up each required view by
 * id, casts it to the type of the matching field and stores it on the target. It also wires the
 * quit button to the fragment's quit handler and loads three row-text templates from resources.
 * unbind clears the view references again, so the fragment does not keep a destroyed view
 * hierarchy.
 */
package com.synoren.app.fragments.matchmaking;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class BlitzMatchmakingFragment$$ViewBinder<T extends BlitzMatchmakingFragment>
  implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description of the field, which ButterKnife uses in its failure message
    // when the layout lacks that id; every view here is required, so a missing one makes binding
    // throw.
    view = finder.findRequiredView(source, R.id.fragment_matchmaking_blitz_avatar_recyclerview, "field 'avatars'");
    target.avatars = finder.castView(view, R.id.fragment_matchmaking_blitz_avatar_recyclerview, "field 'avatars'");
    view = finder.findRequiredView(source, R.id.fragment_matchmaking_earth_blitz, "field 'earthImageView'");
    target.earthImageView = finder.castView(view, R.id.fragment_matchmaking_earth_blitz, "field 'earthImageView'");
    view = finder.findRequiredView(source, R.id.fragment_matchmaking_blitz_user_count, "field 'userCount'");
    target.userCount = finder.castView(view, R.id.fragment_matchmaking_blitz_user_count, "field 'userCount'");
    view = finder.findRequiredView(source, R.id.fragment_matchmaking_blitz_title, "field 'title'");
    target.title = finder.castView(view, R.id.fragment_matchmaking_blitz_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.fragment_matchmaking_blitz_players_needed, "field 'playersNeeded'");
    target.playersNeeded = finder.castView(view, R.id.fragment_matchmaking_blitz_players_needed, "field 'playersNeeded'");
    view = finder.findRequiredView(source, R.id.fragment_matchmaking_blitz_time_limit, "field 'timeLimit'");
    target.timeLimit = finder.castView(view, R.id.fragment_matchmaking_blitz_time_limit, "field 'timeLimit'");
    view = finder.findRequiredView(source, R.id.fragment_matchmaking_blitz_winner_cake, "field 'winnerCake'");
    target.winnerCake = finder.castView(view, R.id.fragment_matchmaking_blitz_winner_cake, "field 'winnerCake'");
    view = finder.findRequiredView(source, R.id.fragment_matchmaking_blitz_player_stats_card_view, "field 'playerStatsCardView'");
    target.playerStatsCardView = finder.castView(view, R.id.fragment_matchmaking_blitz_player_stats_card_view, "field 'playerStatsCardView'");
    view = finder.findRequiredView(source, R.id.fragment_matchmaking_blitz_drawer_layout, "field 'drawer'");
    target.drawer = finder.castView(view, R.id.fragment_matchmaking_blitz_drawer_layout, "field 'drawer'");
    view = finder.findRequiredView(source, R.id.fragment_matchmaking_blitz_quitgame, "method 'onClickQuit'");
    // The debouncing listener filters rapid repeated taps, so a double tap does not run
    // onClickQuit twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClickQuit();
      }
    });
    
    // These are format templates that the fragment fills later with rule values; they are read
    // through the context of the source rather than from any view.
    Resources res = finder.getContext(source).getResources();
    target.playersNeededText = res.getString(R.string.matchmaking_blitz_search_row_text);
    target.timeLimitText = res.getString(R.string.matchmaking_blitz_timelimit_row_text);
    target.winnerCakeText = res.getString(R.string.matchmaking_blitz_cake_row_text);
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are cleared; the three text templates and the click listener are left
    // as they are.
    target.avatars = null;
    target.earthImageView = null;
    target.userCount = null;
    target.title = null;
    target.playersNeeded = null;
    target.timeLimit = null;
    target.winnerCake = null;
    target.playerStatsCardView = null;
    target.drawer = null;

  }
}
