/*
 * Binds the root layout, circle avatar and name text of an AvatarNameView holder by resource id,
 * and unbind clears them again. The layout field takes the found View without a cast, while the
 * avatar and name go through castView to match their declared types.
 */
package com.synoren.app.fragments.game;

import android.view.View;

import butterknife.ButterKnife;

import com.synoren.app.R;

public class AvatarNameViewAdapter$AvatarNameView$$ViewBinder<T extends AvatarNameViewAdapter.AvatarNameView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.view_avatar_name, "field 'layout'");
    target.layout = view;
    view = (View) finder.findRequiredView(source, R.id.view_circle_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.view_circle_avatar, "field 'avatar'");
    view = (View) finder.findRequiredView(source, R.id.view_avatar_name_textview, "field 'name'");
    target.name = finder.castView(view, R.id.view_avatar_name_textview, "field 'name'");
  }

  @Override
  public void unbind(final T target) {
    target.layout = null;
    target.avatar = null;
    target.name = null;
  }
}
