/*
 * Adapts SettingsFragment to an RxJava Action1 used for errors: each instance holds one fragment
 * and passes what it receives, cast to Throwable, to _lambda$submitUserPhoneNumber$158.
 */
package com.synoren.app.fragments.settings;

import rx.functions.Action1;

final class SettingsFragment$$Lambda$37 implements Action1 {

  private final SettingsFragment arg$1;

  private SettingsFragment$$Lambda$37(SettingsFragment settingsFragment) {
    this.arg$1 = settingsFragment;
  }

  private static Action1 get$Lambda(SettingsFragment settingsFragment) {
    return new SettingsFragment$$Lambda$37(settingsFragment);
  }

  public static Action1 lambdaFactory$(SettingsFragment settingsFragment) {
    return new SettingsFragment$$Lambda$37(settingsFragment);
  }

  @Override
  public void call(Object throwable) {
    // A value that is not a Throwable fails here with ClassCastException before reaching the
    // fragment.
    this.arg$1._lambda$submitUserPhoneNumber$158((Throwable) throwable);
  }
}
