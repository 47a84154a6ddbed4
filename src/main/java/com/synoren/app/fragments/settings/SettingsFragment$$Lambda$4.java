/*
 * Adapts SettingsFragment to a View.OnClickListener whose onClick passes the clicked View to
 * _lambda$setupView$124. The listener keeps a strong reference to the fragment, so the fragment
 * stays reachable while a view holds this listener.
 */
package com.synoren.app.fragments.settings;

import android.view.View;

final class SettingsFragment$$Lambda$4 implements View.OnClickListener {

  private final SettingsFragment arg$1;

  private SettingsFragment$$Lambda$4(SettingsFragment settingsFragment) {
    this.arg$1 = settingsFragment;
  }

  private static View.OnClickListener get$Lambda(SettingsFragment settingsFragment) {
    return new SettingsFragment$$Lambda$4(settingsFragment);
  }

  public static View.OnClickListener lambdaFactory$(SettingsFragment settingsFragment) {
    return new SettingsFragment$$Lambda$4(settingsFragment);
  }

  @Override
  public void onClick(View view) {
    this.arg$1._lambda$setupView$124(view);
  }
}
