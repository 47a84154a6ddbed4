/*
 * Acts as an RxJava Action1 that casts each emitted item to Throwable and hands it to the captured
 * fragment's method whose name ends in $144.
 */
package com.synoren.app.fragments.settings;

import rx.functions.Action1;

final /* synthetic */ class SettingsFragment$$Lambda$23 implements Action1 {
    private final SettingsFragment arg$1;

    private SettingsFragment$$Lambda$23(SettingsFragment settingsFragment) {
        this.arg$1 = settingsFragment;
    }

    private static Action1 get$Lambda(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$23(settingsFragment);
    }

    public static Action1 lambdaFactory$(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$23(settingsFragment);
    }

    @Override
    public void call(Object obj){
        // Action1 is raw, so an item that is not a Throwable makes this cast throw
        // ClassCastException.
        this.arg$1._lambda$registerFacebookWithServer$144((Throwable) obj);
    }
}
