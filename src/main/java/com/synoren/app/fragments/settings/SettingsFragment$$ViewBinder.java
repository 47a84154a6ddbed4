/*
 * Binds the settings layout to a SettingsFragment: bind looks up each required view by resource
 * id, stores it in the matching fragment field and attaches debounced click handlers that call
 * fragment methods, while unbind clears those fields. bind must run once the layout exists and
 * before any bound field is read, and unbind should follow when the views are discarded so the
 * fragment stops pointing at them. Everything happens in one pass, so a missing id aborts bind
 * partway, leaving earlier fields set and later ones untouched.
 */
package com.synoren.app.fragments.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.synoren.app.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches, whose kind depends on the finder passed in.
   * findRequiredView throws IllegalStateException when an id is absent, using the quoted text to
   * name the field or method that needed it. The single local view is reused for every lookup, so
   * each listener below captures target, not the view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_version_text, "field 'versionText'");
    // castView casts to the declared type of versionText, so a layout element of another type
    // makes bind fail here instead of at first use.
    target.versionText = finder.castView(view, R.id.settings_version_text, "field 'versionText'");
    view = finder.findRequiredView(source, R.id.fragment_settings_username, "field 'usernameEditText'");
    target.usernameEditText = finder.castView(view, R.id.fragment_settings_username, "field 'usernameEditText'");
    view = finder.findRequiredView(source, R.id.fragment_settings_sounds_off, "field 'soundOff'");
    target.soundOff = finder.castView(view, R.id.fragment_settings_sounds_off, "field 'soundOff'");
    view = finder.findRequiredView(source, R.id.fragment_settings_sounds_on, "field 'soundOn'");
    target.soundOn = finder.castView(view, R.id.fragment_settings_sounds_on, "field 'soundOn'");
    // The description names both a field and a handler because this one view is stored as
    // facebookOff and also becomes the click target of onFacebookOffClicked.
    view = finder.findRequiredView(source, R.id.fragment_settings_facebook_off, "field 'facebookOff' and method 'onFacebookOffClicked'");
    target.facebookOff = finder.castView(view, R.id.fragment_settings_facebook_off, "field 'facebookOff'");
    // DebouncingOnClickListener ignores a repeat click that arrives before the previous one has
    // been handled, so a quick double tap does not call onFacebookOffClicked twice; the clicked
    // view p0 is unused and the handler takes no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFacebookOffClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_settings_facebook_on, "field 'facebookOn' and method 'onFacebookOnClicked'");
    target.facebookOn = finder.castView(view, R.id.fragment_settings_facebook_on, "field 'facebookOn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFacebookOnClicked();
      }
    });
    // The Digits pair follows the same field-plus-handler pattern as the Facebook pair, while the
    // sound toggles above are bound as fields only, with no click handler here.
    view = finder.findRequiredView(source, R.id.fragment_settings_digits_off, "field 'digitsOff' and method 'onDigitsOffClicked'");
    target.digitsOff = finder.castView(view, R.id.fragment_settings_digits_off, "field 'digitsOff'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDigitsOffClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_settings_digits_on, "field 'digitsOn' and method 'onDigitsOnClicked'");
    target.digitsOn = finder.castView(view, R.id.fragment_settings_digits_on, "field 'digitsOn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDigitsOnClicked();
      }
    });
    // Each notification category gets an off and an on field; none of these eight views receives a
    // click handler in this method.
    view = finder.findRequiredView(source, R.id.fragment_settings_turn_notify_off, "field 'turnNotifyOff'");
    target.turnNotifyOff = finder.castView(view, R.id.fragment_settings_turn_notify_off, "field 'turnNotifyOff'");
    view = finder.findRequiredView(source, R.id.fragment_settings_turn_notify_on, "field 'turnNotifyOn'");
    target.turnNotifyOn = finder.castView(view, R.id.fragment_settings_turn_notify_on, "field 'turnNotifyOn'");
    view = finder.findRequiredView(source, R.id.fragment_settings_invitation_notify_off, "field 'invitationNotifyOff'");
    target.invitationNotifyOff = finder.castView(view, R.id.fragment_settings_invitation_notify_off, "field 'invitationNotifyOff'");
    view = finder.findRequiredView(source, R.id.fragment_settings_invitation_notify_on, "field 'invitationNotifyOn'");
    target.invitationNotifyOn = finder.castView(view, R.id.fragment_settings_invitation_notify_on, "field 'invitationNotifyOn'");
    view = finder.findRequiredView(source, R.id.fragment_settings_game_notify_off, "field 'gameNotifyOff'");
    target.gameNotifyOff = finder.castView(view, R.id.fragment_settings_game_notify_off, "field 'gameNotifyOff'");
    view = finder.findRequiredView(source, R.id.fragment_settings_game_notify_on, "field 'gameNotifyOn'");
    target.gameNotifyOn = finder.castView(view, R.id.fragment_settings_game_notify_on, "field 'gameNotifyOn'");
    view = finder.findRequiredView(source, R.id.fragment_settings_chat_notify_off, "field 'chatNotifyOff'");
    target.chatNotifyOff = finder.castView(view, R.id.fragment_settings_chat_notify_off, "field 'chatNotifyOff'");
    view = finder.findRequiredView(source, R.id.fragment_settings_chat_notify_on, "field 'chatNotifyOn'");
    target.chatNotifyOn = finder.castView(view, R.id.fragment_settings_chat_notify_on, "field 'chatNotifyOn'");
    view = finder.findRequiredView(source, R.id.fragment_settings_cake_notify_off, "field 'cakeNotifyOff'");
    target.cakeNotifyOff = finder.castView(view, R.id.fragment_settings_cake_notify_off, "field 'cakeNotifyOff'");
    view = finder.findRequiredView(source, R.id.fragment_settings_cake_notify_on, "field 'cakeNotifyOn'");
    target.cakeNotifyOn = finder.castView(view, R.id.fragment_settings_cake_notify_on, "field 'cakeNotifyOn'");
    view = finder.findRequiredView(source, R.id.fragment_settings_avatar_frame, "field 'cameraFrame'");
    target.cameraFrame = finder.castView(view, R.id.fragment_settings_avatar_frame, "field 'cameraFrame'");
    view = finder.findRequiredView(source, R.id.fragment_settings_avatar_view, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.fragment_settings_avatar_view, "field 'avatarView'");
    view = finder.findRequiredView(source, R.id.fragment_settings_picture_confirm_panel, "field 'retakePicturePanel'");
    // These views are assigned without castView because their fields accept a plain View, so any
    // element type in the layout is accepted.
    target.retakePicturePanel = view;
    view = finder.findRequiredView(source, R.id.fragment_settings_picture_retake, "field 'retakePictureBtn'");
    target.retakePictureBtn = view;
    view = finder.findRequiredView(source, R.id.fragment_settings_picture_save, "field 'savePictureBtn'");
    target.savePictureBtn = view;
    view = finder.findRequiredView(source, R.id.fragment_settings_picture_cancel, "field 'cancelPictureBtn'");
    target.cancelPictureBtn = view;
    view = finder.findRequiredView(source, R.id.fragment_settings_picture_upload_spinner, "field 'retakePictureSpinner'");
    target.retakePictureSpinner = finder.castView(view, R.id.fragment_settings_picture_upload_spinner, "field 'retakePictureSpinner'");
    view = finder.findRequiredView(source, R.id.fragment_settings_join_beta, "field 'betaButton' and method 'onJoinBetaClicked'");
    // betaButton is likewise stored as a plain View, and it also receives the onJoinBetaClicked
    // handler.
    target.betaButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onJoinBetaClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.settings_background, "field 'background'");
    target.background = finder.castView(view, R.id.settings_background, "field 'background'");
    // The last four lookups attach only a click handler: the views must exist, but none is kept in
    // a field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.settings_back_button, "method 'backButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.backButton();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_settings_logout, "method 'performLogout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.performLogout();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_settings_credits, "method 'onCreditsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCreditsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fragment_settings_manage_friends, "method 'manageFriends'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.manageFriends();
      }
    });
  }

  /**
   * Sets each of the 27 fields assigned in bind back to null so the fragment drops its view
   * references; the click listeners installed by bind stay on their views and still refer to
   * target. Reading any of these fields after unbind yields null.
   */
  @Override public void unbind(T target) {
    target.versionText = null;
    target.usernameEditText = null;
    target.soundOff = null;
    target.soundOn = null;
    target.facebookOff = null;
    target.facebookOn = null;
    target.digitsOff = null;
    target.digitsOn = null;
    target.turnNotifyOff = null;
    target.turnNotifyOn = null;
    target.invitationNotifyOff = null;
    target.invitationNotifyOn = null;
    target.gameNotifyOff = null;
    target.gameNotifyOn = null;
    target.chatNotifyOff = null;
    target.chatNotifyOn = null;
    target.cakeNotifyOff = null;
    target.cakeNotifyOn = null;
    target.cameraFrame = null;
    target.avatarView = null;
    target.retakePicturePanel = null;
    target.retakePictureBtn = null;
    target.savePictureBtn = null;
    target.cancelPictureBtn = null;
    target.retakePictureSpinner = null;
    target.betaButton = null;
    target.background = null;
  }
}
