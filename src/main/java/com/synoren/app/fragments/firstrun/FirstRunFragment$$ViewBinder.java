/*
 * Connects the first-run screen's layout views to the fragment's fields and handler methods. bind
 * looks up each view by id, stores it in the matching field, and attaches the listeners that call
 * the fragment's methods. unbind clears the stored fields, while the listeners stay attached to
 * their views.
 */
package com.synoren.app.fragments.firstrun;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class FirstRunFragment$$ViewBinder<T extends FirstRunFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method so the error raised for a missing view
    // says what needed it.
    view = finder.findRequiredView(source, R.id.fragment_firstrun_username_edittext, "field 'usernameTextView' and method 'onAfterUsernameTextChange'");
    target.usernameTextView = finder.castView(view, R.id.fragment_firstrun_username_edittext, "field 'usernameTextView'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
        // castParam passes the Editable through as the CharSequence parameter the fragment method
        // declares.
        target.onAfterUsernameTextChange(finder.<CharSequence>castParam(s, "afterTextChanged", 0, "onAfterUsernameTextChange", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_firstrun_start_playing_button, "field 'startPlayingButton' and method 'startPlaying'");
    target.startPlayingButton = finder.castView(view, R.id.fragment_firstrun_start_playing_button, "field 'startPlayingButton'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap starts at
    // most one registration.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.startPlaying();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_firstrun_camera_framelayout, "field 'cameraSurface'");
    target.cameraSurface = finder.castView(view, R.id.fragment_firstrun_camera_framelayout, "field 'cameraSurface'");
    view = finder.findRequiredView(source, R.id.fragment_firstrun_blueoutline, "field 'outline' and method 'onCameraClicked'");
    target.outline = finder.castView(view, R.id.fragment_firstrun_blueoutline, "field 'outline'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCameraClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_firstrun_progressbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.fragment_firstrun_progressbar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.fragment_firstrun_background, "field 'background'");
    target.background = finder.castView(view, R.id.fragment_firstrun_background, "field 'background'");
    // This view gets a click handler but is stored in no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.fragment_firstrun_existing_user, "method 'clickExistingAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickExistingAccount();
      }
    });
  }

  /**
   * Only the fields are nulled; the text watcher and click listeners stay on the views and still
   * refer to the target.
   */
  @Override public void unbind(T target) {
    target.usernameTextView = null;
    target.startPlayingButton = null;
    target.cameraSurface = null;
    target.outline = null;
    target.progressBar = null;
    target.background = null;
  }
}
