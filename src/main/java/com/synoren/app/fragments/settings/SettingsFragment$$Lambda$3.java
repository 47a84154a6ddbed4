/*
 * Forwards editor actions from a TextView to _lambda$setupView$123 on the captured
 * SettingsFragment, passing the view, action id and key event unchanged.
 */
package com.synoren.app.fragments.settings;

import android.view.KeyEvent;
import android.widget.TextView;

final /* synthetic */ class SettingsFragment$$Lambda$3 implements TextView.OnEditorActionListener {
    private final SettingsFragment arg$1;

    private SettingsFragment$$Lambda$3(SettingsFragment settingsFragment) {
        this.arg$1 = settingsFragment;
    }

    private static TextView.OnEditorActionListener get$Lambda(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$3(settingsFragment);
    }

    public static TextView.OnEditorActionListener lambdaFactory$(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$3(settingsFragment);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent){
        // The fragment's boolean is returned as is; under the Android contract, true marks the
        // action as consumed, and false lets the default handling run.
        return this.arg$1._lambda$setupView$123(textView, i, keyEvent);
    }
}
