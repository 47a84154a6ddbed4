/*
 * Connects InstructionsDialog's view fields to the views inside the inflated dialog_system_message
 * layout and sends clicks on its button to the dialog's onClickButton. bind looks up each id with
 * findRequiredView, casts the view to the field's type and stores it. unbind clears the same four
 * fields so the dialog holds no views after teardown.
 */
package com.synoren.app.fragments.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class InstructionsDialog$$ViewBinder<T extends InstructionsDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_system_message_image, "field 'image'");
    target.image = finder.castView(view, R.id.dialog_system_message_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.dialog_system_message_title, "field 'title'");
    target.title = finder.castView(view, R.id.dialog_system_message_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.dialog_system_message_text, "field 'text'");
    target.text = finder.castView(view, R.id.dialog_system_message_text, "field 'text'");
    // The button is looked up once and serves both the field and the click listener, which is why
    // the description string names both uses.
    view = finder.findRequiredView(source, R.id.dialog_system_message_button, "field 'button' and method 'onClickButton'");
    target.button = finder.castView(view, R.id.dialog_system_message_button, "field 'button'");
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap runs onClickButton
    // once instead of starting matchmaking twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickButton();
        }
      });
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.title = null;
    target.text = null;
    target.button = null;
  }
}
