/*
 * Connects AvatarsFragment's timer ribbon and avatar list fields to the views with the matching
 * ids in an inflated layout, and clears both references again on unbind.
 */
package com.synoren.app.fragments.game;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.synoren.app.R;
import com.synoren.app.fragments.game.views.TimerRibbonView;

public class AvatarsFragment$$ViewBinder<T extends AvatarsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_game_avatars_timerribbon, "field 'timerRibbon'");
    target.timerRibbon = finder.castView(view, R.id.fragment_game_avatars_timerribbon, "field 'timerRibbon'");
    view = finder.findRequiredView(source, R.id.fragment_game_avatars_recyclerview, "field 'avatarRV'");
    target.avatarRV = finder.castView(view, R.id.fragment_game_avatars_recyclerview, "field 'avatarRV'");
  }

  @Override
  public void unbind(T target) {
    target.timerRibbon = null;
    target.avatarRV = null;
  }
}
