/*
 * Adapts SettingsFragment to an RxJava Action1 error callback whose Throwable goes to
 * _lambda$saveUsername$160, the failure counterpart of the User callback that reaches
 * _lambda$saveUsername$159.
 */
package com.synoren.app.fragments.settings;

import rx.functions.Action1;

final class SettingsFragment$$Lambda$39 implements Action1 {

  private final SettingsFragment arg$1;

  private SettingsFragment$$Lambda$39(SettingsFragment settingsFragment) {
    this.arg$1 = settingsFragment;
  }

  private static Action1 get$Lambda(SettingsFragment settingsFragment) {
    return new SettingsFragment$$Lambda$39(settingsFragment);
  }

  public static Action1 lambdaFactory$(SettingsFragment settingsFragment) {
    return new SettingsFragment$$Lambda$39(settingsFragment);
  }

  @Override
  public void call(Object throwable) {
    // A value that is not a Throwable fails here with ClassCastException.
    this.arg$1._lambda$saveUsername$160((Throwable) throwable);
  }
}
