/*
 * Looks up the avatar, text and name/timestamp views of a chat row by resource id through the
 * ButterKnife finder, and stores each one, cast to its field type, on a MessageAvatarHolder.
 * findRequiredView is given a field description to report when an id has no view. unbind sets the
 * same three fields back to null.
 */
package com.synoren.app.fragments.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synoren.app.R;
import com.synoren.app.fragments.game.views.CircleGameAvatarView;

public class ChatAdapter$MessageAvatarHolder$$ViewBinder<T extends ChatAdapter.MessageAvatarHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_row_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.chat_row_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.chat_row_text, "field 'text'");
    target.text = finder.castView(view, R.id.chat_row_text, "field 'text'");
    view = finder.findRequiredView(source, R.id.chat_row_name_timestamp, "field 'nameTimestampText'");
    target.nameTimestampText = finder.castView(view, R.id.chat_row_name_timestamp, "field 'nameTimestampText'");
  }

  /**
   * Clears each field set in bind, so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.text = null;
    target.nameTimestampText = null;
  }
}
