/*
 * Passes a dialog button click, with the dialog and button id unchanged, to
 * _lambda$showRationale$142 on the SettingsFragment captured at construction.
 */
package com.synoren.app.fragments.settings;

import android.content.DialogInterface;

final /* synthetic */ class SettingsFragment$$Lambda$21 implements DialogInterface.OnClickListener {
    /**
     * Final and set only in the constructor, so every click reaches the same fragment.
     */
    private final SettingsFragment arg$1;

    private SettingsFragment$$Lambda$21(SettingsFragment settingsFragment) {
        this.arg$1 = settingsFragment;
    }

    private static DialogInterface.OnClickListener get$Lambda(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$21(settingsFragment);
    }

    /**
     * Each call returns a new listener, never a shared one.
     */
    public static DialogInterface.OnClickListener lambdaFactory$(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$21(settingsFragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int i){
        this.arg$1._lambda$showRationale$142(dialog, i);
    }
}
