/*
 * Adapts SettingsFragment to an RxJava Action1 that receives a User and passes it to
 * _lambda$saveUsername$159; each lambdaFactory$ call returns a new instance bound to the given
 * fragment.
 */
package com.synoren.app.fragments.settings;

import com.synoren.api.model.User;

import rx.functions.Action1;

final class SettingsFragment$$Lambda$38 implements Action1 {

  private final SettingsFragment arg$1;

  private SettingsFragment$$Lambda$38(SettingsFragment settingsFragment) {
    this.arg$1 = settingsFragment;
  }

  private static Action1 get$Lambda(SettingsFragment settingsFragment) {
    return new SettingsFragment$$Lambda$38(settingsFragment);
  }

  public static Action1 lambdaFactory$(SettingsFragment settingsFragment) {
    return new SettingsFragment$$Lambda$38(settingsFragment);
  }

  @Override
  public void call(Object user) {
    // A value that is not a User fails here with ClassCastException.
    this.arg$1._lambda$saveUsername$159((User) user);
  }
}
