/*
 * Binds a PlayerStatsCardView from a source: it looks up the required recycler view by id and
 * casts it into the target, then resolves the two colour ints from the source's resources. unbind
 * clears only recyclerView, so the colour ints stay set.
 */
package com.synoren.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.synoren.app.R;

public class PlayerStatsCardView$$ViewBinder<T extends com.synoren.app.view.PlayerStatsCardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_player_stats_card_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.view_player_stats_card_recycler_view, "field 'recyclerView'");
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.transparent = res.getColor(android.R.color.transparent);
    target.transparentBlack = res.getColor(R.color.black_65_transparent);
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
