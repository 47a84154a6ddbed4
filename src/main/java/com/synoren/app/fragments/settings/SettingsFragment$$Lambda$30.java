/*
 * Forwards an EvilAlertDialog dismissal, together with its Status, to _lambda$performLogout$151 on
 * the SettingsFragment captured at construction.
 */
package com.synoren.app.fragments.settings;

import com.synoren.app.fragments.dialog.EvilAlertDialog;

final /* synthetic */ class SettingsFragment$$Lambda$30 implements EvilAlertDialog.EvilDialogListener {
    /**
     * Final and set only in the constructor, so each dismissal reaches the same fragment.
     */
    private final SettingsFragment arg$1;

    private SettingsFragment$$Lambda$30(SettingsFragment settingsFragment) {
        this.arg$1 = settingsFragment;
    }

    private static EvilAlertDialog.EvilDialogListener get$Lambda(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$30(settingsFragment);
    }

    /**
     * Each call returns a new listener bound to the given fragment.
     */
    public static EvilAlertDialog.EvilDialogListener lambdaFactory$(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$30(settingsFragment);
    }

    @Override
    public void onDismiss(EvilAlertDialog.Status status){
        this.arg$1._lambda$performLogout$151(status);
    }
}
