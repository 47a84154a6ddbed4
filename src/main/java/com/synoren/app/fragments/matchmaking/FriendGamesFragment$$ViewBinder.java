/*
 * Binds FriendGamesFragment's views and clicks from its inflated layout. bind finds each required
 * view by id, stores the grid and the no-friends text in the fragment's fields, and routes clicks
 * on the share and find-friends views to the fragment's methods. unbind clears only those two
 * fields.
 */
package com.synoren.app.fragments.matchmaking;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class FriendGamesFragment$$ViewBinder<T extends FriendGamesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the field or method
    // in the message.
    view = finder.findRequiredView(source, R.id.fragment_friends_game_recyclerview, "field 'friendsList'");
    target.friendsList = finder.castView(view, R.id.fragment_friends_game_recyclerview, "field 'friendsList'");
    view = finder.findRequiredView(source, R.id.fragment_friends_game_no_friends, "field 'noFriends'");
    target.noFriends = finder.castView(view, R.id.fragment_friends_game_no_friends, "field 'noFriends'");
    view = finder.findRequiredView(source, R.id.fragment_friends_game_share, "method 'onClickShareGame'");
    // DebouncingOnClickListener ignores clicks that follow too closely, so a rapid double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickShareGame();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_friends_game_find_friends, "method 'onClickFindFriends'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickFindFriends();
      }
    });
  }

  @Override public void unbind(final T target) {
    target.friendsList = null;
    target.noFriends = null;
  }
}
