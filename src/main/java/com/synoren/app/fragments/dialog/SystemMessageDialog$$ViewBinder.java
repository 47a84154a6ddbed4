/*
 * Attaches SystemMessageDialog's image, title, text and two button fields to views in
 * dialog_system_message, and routes clicks on the buttons to onClickButton and onClickButton2.
 * Each id is resolved with findRequiredView, so bind fails if the layout lacks any of the five
 * views. Each view is then cast to the field's declared type. unbind nulls all five fields so no
 * view is held after teardown.
 */
package com.synoren.app.fragments.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class SystemMessageDialog$$ViewBinder<T extends SystemMessageDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_system_message_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.dialog_system_message_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.dialog_system_message_title, "field 'title'");
    target.title = finder.castView(view, R.id.dialog_system_message_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.dialog_system_message_text, "field 'text'");
    target.text = finder.castView(view, R.id.dialog_system_message_text, "field 'text'");
    // The same view backs both the field and the click listener, and the error description
    // mentions both.
    view = finder.findRequiredView(source, R.id.dialog_system_message_button, "field 'button' and method 'onClickButton'");
    target.button = finder.castView(view, R.id.dialog_system_message_button, "field 'button'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickButton();
        }
      });
    // The second button's id must exist in the layout even when the dialog shows only one button,
    // because this lookup is required.
    view = finder.findRequiredView(source, R.id.dialog_system_message_button2, "field 'button2' and method 'onClickButton2'");
    target.button2 = finder.castView(view, R.id.dialog_system_message_button2, "field 'button2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickButton2();
        }
      });
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.title = null;
    target.text = null;
    target.button = null;
    target.button2 = null;
  }
}
