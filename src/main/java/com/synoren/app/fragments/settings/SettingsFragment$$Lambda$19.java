/*
 * Passes a dialog button click, with the dialog and button id unchanged, to a static
 * SettingsFragment handler, so it keeps no fragment reference.
 */
package com.synoren.app.fragments.settings;

import android.content.DialogInterface;

final /* synthetic */ class SettingsFragment$$Lambda$19 implements DialogInterface.OnClickListener {
    private static final SettingsFragment$$Lambda$19 instance = new SettingsFragment$$Lambda$19();

    private SettingsFragment$$Lambda$19() {
    }

    /**
     * Always returns the one shared instance created when the class loads.
     */
    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int id){
        SettingsFragment._lambda$onFacebookOffClicked$140(dialog, id);
    }
}
