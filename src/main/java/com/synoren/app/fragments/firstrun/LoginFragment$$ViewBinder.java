/*
 * Connects a LoginFragment to the views of its inflated layout. bind finds each required view by
 * id in source, casts it into the matching field on target, and gives the Facebook, phone and back
 * views debounced click listeners that call the fragment's handlers. unbind clears the six view
 * fields after the view is torn down. The text passed with each lookup names the field or method
 * that needs the view, so a missing view is reported by that name.
 */
package com.synoren.app.fragments.firstrun;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each listener is attached right after its view is
    // found.
    View view;
    view = finder.findRequiredView(source, R.id.fragment_login_title, "field 'title'");
    target.title = finder.castView(view, R.id.fragment_login_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.fragment_login_description, "field 'description'");
    target.description = finder.castView(view, R.id.fragment_login_description, "field 'description'");
    view = finder.findRequiredView(source, R.id.fragment_login_facebook_button, "field 'facebookLoginButton' and method 'onFacebookClicked'");
    target.facebookLoginButton = finder.castView(view, R.id.fragment_login_facebook_button, "field 'facebookLoginButton'");
    // The listener goes on the found view itself, which is the same object just cast into
    // facebookLoginButton.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on here, while the phone and back handlers take no argument.
        target.onFacebookClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_login_digits_button, "field 'digitsButton' and method 'onDigitsClicked'");
    target.digitsButton = finder.castView(view, R.id.fragment_login_digits_button, "field 'digitsButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDigitsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_login_progressbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.fragment_login_progressbar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.fragment_login_background, "field 'background'");
    target.background = finder.castView(view, R.id.fragment_login_background, "field 'background'");
    // The back view gets only a click listener and no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.fragment_login_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are nulled here, and the click listeners stay on the views themselves.
    target.title = null;
    target.description = null;
    target.facebookLoginButton = null;
    target.digitsButton = null;
    target.progressBar = null;
    target.background = null;
  }
}
