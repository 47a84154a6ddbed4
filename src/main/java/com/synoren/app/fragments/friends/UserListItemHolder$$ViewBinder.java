/*
 * Binds and releases the three view fields of a friends-list row holder for ButterKnife. bind
 * looks up each required view by resource id in the source and casts it to the field's type.
 * unbind nulls the same fields so the holder stops referencing the views.
 */
package com.synoren.app.fragments.friends;

import android.view.View;

import butterknife.ButterKnife;

import com.synoren.app.R;

public class UserListItemHolder$$ViewBinder<T extends UserListItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.fragment_friends_list_item_text, "field 'name'");
    target.name = finder.castView(view, R.id.fragment_friends_list_item_text, "field 'name'");
    view = (View) finder.findRequiredView(source, R.id.fragment_friends_list_item_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.fragment_friends_list_item_avatar, "field 'avatar'");
    view = (View) finder.findRequiredView(source, R.id.fragment_facebook_friends_list_item_button, "field 'button'");
    target.button = finder.castView(view, R.id.fragment_facebook_friends_list_item_button, "field 'button'");
  }

  @Override
  public void unbind(final T target) {
    target.name = null;
    target.avatar = null;
    target.button = null;
  }
}
