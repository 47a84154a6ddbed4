/*
 * Acts as an RxJava Action1 that casts each emitted item to User and hands it to
 * _lambda$takePictureAndUpload$153 on the captured fragment.
 */
package com.synoren.app.fragments.settings;

import com.synoren.api.model.User;

import rx.functions.Action1;

final /* synthetic */ class SettingsFragment$$Lambda$32 implements Action1 {
    private final SettingsFragment arg$1;

    private SettingsFragment$$Lambda$32(SettingsFragment settingsFragment) {
        this.arg$1 = settingsFragment;
    }

    private static Action1 get$Lambda(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$32(settingsFragment);
    }

    public static Action1 lambdaFactory$(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$32(settingsFragment);
    }

    @Override
    public void call(Object obj){
        // Action1 is raw, so a non-User item makes this cast throw ClassCastException; null passes
        // through.
        this.arg$1._lambda$takePictureAndUpload$153((User) obj);
    }
}
