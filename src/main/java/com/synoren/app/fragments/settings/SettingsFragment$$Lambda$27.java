/*
 * Passes a dialog button click, with the dialog and button id unchanged, to an instance handler on
 * the captured SettingsFragment, whose name ends in $148.
 */
package com.synoren.app.fragments.settings;

import android.content.DialogInterface;

final /* synthetic */ class SettingsFragment$$Lambda$27 implements DialogInterface.OnClickListener {
    /**
     * Holds the fragment for the handler call, unlike SettingsFragment$$Lambda$26, which shares
     * one static instance.
     */
    private final SettingsFragment arg$1;

    private SettingsFragment$$Lambda$27(SettingsFragment settingsFragment) {
        this.arg$1 = settingsFragment;
    }

    private static DialogInterface.OnClickListener get$Lambda(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$27(settingsFragment);
    }

    /**
     * Each call returns a new listener bound to the given fragment.
     */
    public static DialogInterface.OnClickListener lambdaFactory$(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$27(settingsFragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int i){
        this.arg$1._lambda$onDigitsOffClicked$148(dialog, i);
    }
}
