/*
 * Adapts SettingsFragment to a View.OnClickListener whose onClick passes the clicked View to
 * _lambda$setupView$125. Each lambdaFactory$ call returns a new listener, and it keeps the
 * fragment reachable while a view holds it.
 */
package com.synoren.app.fragments.settings;

import android.view.View;

final class SettingsFragment$$Lambda$5 implements View.OnClickListener {

  private final SettingsFragment arg$1;

  private SettingsFragment$$Lambda$5(SettingsFragment settingsFragment) {
    this.arg$1 = settingsFragment;
  }

  private static View.OnClickListener get$Lambda(SettingsFragment settingsFragment) {
    return new SettingsFragment$$Lambda$5(settingsFragment);
  }

  public static View.OnClickListener lambdaFactory$(SettingsFragment settingsFragment) {
    return new SettingsFragment$$Lambda$5(settingsFragment);
  }

  @Override
  public void onClick(View view) {
    this.arg$1._lambda$setupView$125(view);
  }
}
