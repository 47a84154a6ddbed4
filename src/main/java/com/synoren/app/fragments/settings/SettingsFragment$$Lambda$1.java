/*
 * Bridges KeyboardStatusDetector's visibility callback to SettingsFragment, passing each
 * visibility change with its boolean unchanged to the fragment held from construction.
 */
package com.synoren.app.fragments.settings;

import com.synoren.util.KeyboardStatusDetector;

final /* synthetic */ class SettingsFragment$$Lambda$1 implements KeyboardStatusDetector.KeyboardVisibilityListener {
    /**
     * Set once in the constructor and never reassigned, so this fragment stays reachable for as
     * long as the listener itself is held.
     */
    private final SettingsFragment arg$1;

    private SettingsFragment$$Lambda$1(SettingsFragment settingsFragment) {
        this.arg$1 = settingsFragment;
    }

    private static KeyboardStatusDetector.KeyboardVisibilityListener get$Lambda(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$1(settingsFragment);
    }

    /**
     * Each call returns a fresh listener bound to the given fragment.
     */
    public static KeyboardStatusDetector.KeyboardVisibilityListener lambdaFactory$(SettingsFragment settingsFragment) {
        return new SettingsFragment$$Lambda$1(settingsFragment);
    }

    @Override
    public void onVisibilityChanged(boolean visibility){
        this.arg$1._lambda$onCreateView$122(visibility);
    }
}
