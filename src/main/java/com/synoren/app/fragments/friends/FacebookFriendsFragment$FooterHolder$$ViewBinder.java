/*
 * Binds the list footer's views to a FooterHolder. bind fetches the text view, the two buttons and
 * the progress bar by id from the footer source and casts each to its field type. It also attaches
 * click listeners, so the show-all button calls showAllClick and the connect button calls
 * facebookFriendButtonClick. unbind clears the four fields but does not remove the listeners from
 * the views.
 */
package com.synoren.app.fragments.friends;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class FacebookFriendsFragment$FooterHolder$$ViewBinder<T extends FacebookFriendsFragment.FooterHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_facebook_friends_show_text, "field 'textView'");
    target.textView = finder.castView(view, R.id.fragment_facebook_friends_show_text, "field 'textView'");
    view = finder.findRequiredView(source, R.id.fragment_facebook_friends_show_button, "field 'showAll' and method 'showAllClick'");
    target.showAll = finder.castView(view, R.id.fragment_facebook_friends_show_button, "field 'showAll'");
    // The handler runs from doClick, the hook that DebouncingOnClickListener calls, not from
    // onClick directly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showAllClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_facebook_friends_button, "field 'button' and method 'facebookFriendButtonClick'");
    target.button = finder.castView(view, R.id.fragment_facebook_friends_button, "field 'button'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.facebookFriendButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_facebook_friends_progressbar, "field 'progressbar'");
    target.progressbar = finder.castView(view, R.id.fragment_facebook_friends_progressbar, "field 'progressbar'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.showAll = null;
    target.button = null;
    target.progressbar = null;
  }
}
