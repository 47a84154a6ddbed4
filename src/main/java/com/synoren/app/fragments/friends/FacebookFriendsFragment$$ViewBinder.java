/*
 * Wires the fragment's four layout views into its fields. bind looks up each required view by
 * resource id in the given source and casts it to the field's declared type, except the connect
 * view, which stays a plain View. unbind nulls the same four fields so the fragment keeps no view
 * references after teardown.
 */
package com.synoren.app.fragments.friends;

import android.view.View;

import butterknife.ButterKnife;

import com.synoren.app.R;

public class FacebookFriendsFragment$$ViewBinder<T extends FacebookFriendsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_facebook_friends_listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.fragment_facebook_friends_listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.fragment_facebook_friends_connect, "field 'connectView'");
    target.connectView = view;
    view = finder.findRequiredView(source, R.id.fragment_facebook_friends_with_text, "field 'friendsWithText'");
    target.friendsWithText = finder.castView(view, R.id.fragment_facebook_friends_with_text, "field 'friendsWithText'");
    view = finder.findRequiredView(source, R.id.fragment_facebook_friends_progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.fragment_facebook_friends_progress, "field 'progress'");
  }

  @Override public void unbind(T target) {
    target.listview = null;
    target.connectView = null;
    target.friendsWithText = null;
    target.progress = null;
  }
}
