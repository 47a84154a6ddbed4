/*
 * Finds the victory text and winner views of a victory row by resource id through the ButterKnife
 * finder and stores each, cast to its field type, on a VictoryMessageViewHolder; unbind sets both
 * fields back to null.
 */
package com.synoren.app.fragments.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synoren.app.R;

public class ChatAdapter$VictoryMessageViewHolder$$ViewBinder<T extends ChatAdapter.VictoryMessageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_victory_text, "field 'victoryText'");
    target.victoryText = finder.castView(view, R.id.chat_victory_text, "field 'victoryText'");
    view = finder.findRequiredView(source, R.id.chat_victory_user, "field 'user'");
    target.user = finder.castView(view, R.id.chat_victory_user, "field 'user'");
  }

  @Override public void unbind(T target) {
    target.victoryText = null;
    target.user = null;
  }
}
