/*
 * Connects a LobbyFooterHolder to its layout: bind looks up the two footer views by id, stores
 * them in the holder's fields and sends clicks on the show-all view to onClickShowAllGames, while
 * unbind clears the fields again.
 */
package com.synoren.app.fragments.lobby;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class LobbyFooterHolder$$ViewBinder<T extends LobbyFooterHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is missing from the layout, so a
    // layout without it breaks binding at once.
    view = finder.findRequiredView(source, R.id.fragment_lobby_show_all_games, "field 'showAllGamesText' and method 'onClickShowAllGames'");
    target.showAllGamesText = finder.castView(view, R.id.fragment_lobby_show_all_games, "field 'showAllGamesText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickShowAllGames();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_lobby_truncated_games_warning, "field 'truncatedGamesWarning'");
    target.truncatedGamesWarning = finder.castView(view, R.id.fragment_lobby_truncated_games_warning, "field 'truncatedGamesWarning'");
  }

  @Override public void unbind(T target) {
    target.showAllGamesText = null;
    target.truncatedGamesWarning = null;
  }
}
