/*
 * Acts as an RxJava Action1 that casts each emitted item to android.hardware.Camera and hands it
 * to _lambda$launchCameraPreview$155 on the captured fragment.
 */
package com.synoren.app.fragments.settings;

import android.hardware.Camera;

import rx.functions.Action1;

final /* synthetic */ class SettingsFragment$$Lambda$34 implements Action1 {
    private final SettingsFragment arg$1;

    private SettingsFragment$$Lambda$34(SettingsFragment settingsFragment) {
        this.arg$1 = settingsFragment;
    }

    private static Action1 get$Lambda(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$34(settingsFragment);
    }

    public static Action1 lambdaFactory$(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$34(settingsFragment);
    }

    @Override
    public void call(Object obj){
        // Action1 is raw, so a non-Camera item makes this cast throw ClassCastException; null
        // passes through.
        this.arg$1._lambda$launchCameraPreview$155((Camera) obj);
    }
}
