/*
 * Handles the outcome of a Facebook login started from the settings screen, updating the
 * fragment's Facebook off and on buttons and, on success, registering the Facebook user id with
 * the server through the fragment.
 */
package com.synoren.app.fragments.settings;

import com.synoren.api.model.login.FacebookId;
import com.synoren.util.ErrorSnackbar;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;

class SettingsFragment$1 implements FacebookCallback<LoginResult> {

    final SettingsFragment settingsFragment;

    SettingsFragment$1(SettingsFragment this$0) {
      super();
      this.settingsFragment = this$0;
    }

    public void onSuccess(LoginResult result) {
      // Nothing happens when the fragment has no view, so a login that finishes after the view is
      // destroyed neither updates the buttons nor registers the id.
      if (this.settingsFragment.getView() != null) {
        // The third argument is true here and false in onCancel and onError, the only difference
        // among the three button updates.
        this.settingsFragment.setButtonState(this.settingsFragment.facebookOff, this.settingsFragment.facebookOn, true, false);
        String userId = result.getAccessToken().getUserId();
        this.settingsFragment.registerFacebookWithServer(new FacebookId(userId));
      }
    }

    public void onCancel() {
      if (this.settingsFragment.getView() != null) {
        this.settingsFragment.setButtonState(this.settingsFragment.facebookOff, this.settingsFragment.facebookOn, false, false);
      }
    }

    public void onError(FacebookException exception) {
      // The snackbar is shown even when the view is gone, and its TRY AGAIN action restarts the
      // login through onFacebookOnClicked.
      ErrorSnackbar.logSnackbar(exception, "Error while logging in to Facebook.", this.settingsFragment.getActivity(), "Facebook failed to log you in.", "TRY AGAIN", new ActionClickListener() {
        public void onActionClicked(Snackbar snackbar) {
          SettingsFragment$1.this.settingsFragment.onFacebookOnClicked();
        }
      });
      if (this.settingsFragment.getView() != null) {
        this.settingsFragment.setButtonState(this.settingsFragment.facebookOff, this.settingsFragment.facebookOn, false, false);
      }
    }
}
