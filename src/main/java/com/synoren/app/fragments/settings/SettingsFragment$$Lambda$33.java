/*
 * Acts as an RxJava Action1 that casts each emitted item to Throwable and hands it to
 * _lambda$takePictureAndUpload$154 on the captured fragment.
 */
package com.synoren.app.fragments.settings;

import rx.functions.Action1;

final /* synthetic */ class SettingsFragment$$Lambda$33 implements Action1 {
    private final SettingsFragment arg$1;

    private SettingsFragment$$Lambda$33(SettingsFragment settingsFragment) {
        this.arg$1 = settingsFragment;
    }

    private static Action1 get$Lambda(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$33(settingsFragment);
    }

    public static Action1 lambdaFactory$(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$33(settingsFragment);
    }

    @Override
    public void call(Object obj){
        // Action1 is raw, so an item that is not a Throwable makes this cast throw
        // ClassCastException.
        this.arg$1._lambda$takePictureAndUpload$154((Throwable) obj);
    }
}
