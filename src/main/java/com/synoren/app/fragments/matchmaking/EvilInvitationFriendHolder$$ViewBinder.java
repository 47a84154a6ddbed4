/*
 * ButterKnife binder that finds the holder's three views by resource id and stores them in its
 * fields; unbind clears them again. bind must run before the holder touches avatar, name or
 * background.
 */
package com.synoren.app.fragments.matchmaking;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.synoren.app.R;
import com.synoren.app.fragments.game.views.CircleGameAvatarView;

import me.grantland.widget.AutofitTextView;

public class EvilInvitationFriendHolder$$ViewBinder<T extends com.synoren.app.fragments.matchmaking.EvilInvitationFriendHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from source, so
    // the item layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.view_circle_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.view_circle_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.view_avatar_name_textview, "field 'name'");
    target.name = finder.castView(view, R.id.view_avatar_name_textview, "field 'name'");
    view = finder.findRequiredView(source, R.id.view_avatar_name, "field 'background'");
    target.background = finder.castView(view, R.id.view_avatar_name, "field 'background'");
  }

  /**
   * Nulling the fields drops the holder's references to the views.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.name = null;
    target.background = null;
  }
}
