/*
 * Binds the four views of a chat row to the fields of a MessageAvatarHolder by id, and clears them
 * again. bind looks up each view as required and casts it to the field's type. The quoted field
 * names are only used in error messages. unbind sets each field to null so the holder keeps no
 * views.
 */
package com.synoren.app.fragments.game;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synoren.app.R;
import com.synoren.app.fragments.game.views.CircleGameAvatarView;

public class ChatListAdapter$MessageAvatarHolder$$ViewBinder<T extends ChatListAdapter.MessageAvatarHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with an error if the id is missing from the row layout.
    view = (View) finder.findRequiredView(source, R.id.chat_row_avatar_left, "field 'avatarViewLeft'");
    target.avatarViewLeft = (CircleGameAvatarView) finder.castView(view, R.id.chat_row_avatar_left, "field 'avatarViewLeft'");
    view = (View) finder.findRequiredView(source, R.id.chat_row_avatar_right, "field 'avatarViewRight'");
    target.avatarViewRight = (CircleGameAvatarView) finder.castView(view, R.id.chat_row_avatar_right, "field 'avatarViewRight'");
    view = (View) finder.findRequiredView(source, R.id.chat_row_layout, "field 'layout'");
    target.layout = (RelativeLayout) finder.castView(view, R.id.chat_row_layout, "field 'layout'");
    view = (View) finder.findRequiredView(source, R.id.chat_row_text, "field 'textView'");
    target.textView = (TextView) finder.castView(view, R.id.chat_row_text, "field 'textView'");
  }

  @Override public void unbind(final T target) {
    target.avatarViewLeft = null;
    target.avatarViewRight = null;
    target.layout = null;
    target.textView = null;
  }
}
