/*
 * Connects a LobbyFragment to its inflated view: the background image and the recycler view are
 * stored in fields, while the refresh and back buttons only get click listeners that call the
 * fragment's handlers.
 */
package com.synoren.app.fragments.lobby;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class LobbyFragment$$ViewBinder<T extends LobbyFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lobby_background, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.lobby_background, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.fragment_lobby_rv, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.fragment_lobby_rv, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.fragment_lobby_button_refresh, "method 'onClickRefresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view is passed on so onClickRefresh can spin that same button.
        target.onClickRefresh(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_lobby_button_back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  /**
   * Only the two stored fields are cleared; the button listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.rootView = null;
    target.recyclerView = null;
  }
}
