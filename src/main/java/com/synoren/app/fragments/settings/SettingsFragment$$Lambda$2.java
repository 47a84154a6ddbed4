/*
 * Acts as an RxJava Action1 that casts each emitted item to User and delivers it to the captured
 * fragment's onUserUpdated.
 */
package com.synoren.app.fragments.settings;

import com.synoren.api.model.User;

import rx.functions.Action1;

final /* synthetic */ class SettingsFragment$$Lambda$2 implements Action1 {
    private final SettingsFragment arg$1;

    private SettingsFragment$$Lambda$2(SettingsFragment settingsFragment) {
        this.arg$1 = settingsFragment;
    }

    private static Action1 get$Lambda(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$2(settingsFragment);
    }

    public static Action1 lambdaFactory$(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$2(settingsFragment);
    }

    @Override
    public void call(Object obj){
        // Action1 is raw here, so the cast is unchecked: a non-User item throws
        // ClassCastException, while null passes through.
        this.arg$1.onUserUpdated((User) obj);
    }
}
