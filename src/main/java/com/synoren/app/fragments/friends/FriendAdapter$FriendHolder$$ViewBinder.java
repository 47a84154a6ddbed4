/*
 * Binds the three row views of a FriendAdapter.FriendHolder from the given source view into the
 * holder's fields, and clears them again in unbind.
 */
package com.synoren.app.fragments.friends;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synoren.app.R;
import com.synoren.app.fragments.game.views.CircleBaseAvatarView;

public class FriendAdapter$FriendHolder$$ViewBinder<T extends FriendAdapter.FriendHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing from the row.
    // castView does the same if the view cannot be cast to the field's type.
    view = finder.findRequiredView(source, R.id.fragment_facebook_friends_list_item_button, "field 'button'");
    target.button = finder.castView(view, R.id.fragment_facebook_friends_list_item_button, "field 'button'");
    view = finder.findRequiredView(source, R.id.fragment_friends_list_item_text, "field 'name'");
    target.name = finder.castView(view, R.id.fragment_friends_list_item_text, "field 'name'");
    view = finder.findRequiredView(source, R.id.fragment_friends_list_item_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.fragment_friends_list_item_avatar, "field 'avatar'");
  }

  /**
   * Nulls every bound field, so the holder stops referring to the row's views.
   */
  @Override public void unbind(T target) {
    target.button = null;
    target.name = null;
    target.avatar = null;
  }
}
