/*
 * Acts as an RxJava Func1 that casts each input to String, passes it to
 * _lambda$takePictureAndUpload$152 on the captured fragment and returns that method's result.
 */
package com.synoren.app.fragments.settings;

import rx.functions.Func1;

final /* synthetic */ class SettingsFragment$$Lambda$31 implements Func1 {
    private final SettingsFragment arg$1;

    private SettingsFragment$$Lambda$31(SettingsFragment settingsFragment) {
        this.arg$1 = settingsFragment;
    }

    private static Func1 get$Lambda(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$31(settingsFragment);
    }

    public static Func1 lambdaFactory$(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$31(settingsFragment);
    }

    @Override
    public Object call(Object obj){
        // Func1 is raw, so a non-String input makes this cast throw ClassCastException; null
        // passes through.
        return this.arg$1._lambda$takePictureAndUpload$152((String) obj);
    }
}
