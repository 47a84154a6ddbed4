/*
 * Binds the friends list view and its two header texts from the fragment's layout into
 * FriendsFragment, and nulls those fields in unbind.
 */
package com.synoren.app.fragments.friends;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synoren.app.R;

public class FriendsFragment$$ViewBinder<T extends FriendsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field description if the view is missing or has the wrong
    // type.
    view = finder.findRequiredView(source, R.id.fragment_friends_listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.fragment_friends_listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.fragment_friends_with_text, "field 'friendsWithText'");
    target.friendsWithText = finder.castView(view, R.id.fragment_friends_with_text, "field 'friendsWithText'");
    view = finder.findRequiredView(source, R.id.fragment_friends_none_text, "field 'noFriendsText'");
    target.noFriendsText = finder.castView(view, R.id.fragment_friends_none_text, "field 'noFriendsText'");
  }

  /**
   * Clears the bound views, so the fragment keeps no reference to a view hierarchy it has
   * released.
   */
  @Override public void unbind(T target) {
    target.listview = null;
    target.friendsWithText = null;
    target.noFriendsText = null;
  }
}
