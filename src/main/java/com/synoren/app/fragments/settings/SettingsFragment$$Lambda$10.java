/*
 * Routes Android view clicks to the SettingsFragment given at construction, handing the clicked
 * View straight to its _lambda$setupView$130 method.
 */
package com.synoren.app.fragments.settings;

import android.view.View;

final /* synthetic */ class SettingsFragment$$Lambda$10 implements View.OnClickListener {
    /**
     * Final and set only in the constructor, so every click reaches the same fragment.
     */
    private final SettingsFragment arg$1;

    private SettingsFragment$$Lambda$10(SettingsFragment settingsFragment) {
        this.arg$1 = settingsFragment;
    }

    private static View.OnClickListener get$Lambda(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$10(settingsFragment);
    }

    /**
     * Each call builds a new listener, so two calls give two distinct objects.
     */
    public static View.OnClickListener lambdaFactory$(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$10(settingsFragment);
    }

    @Override
    public void onClick(View view){
        this.arg$1._lambda$setupView$130(view);
    }
}
