package com.synoren.util;

import android.os.Build;
import android.support.v4.app.Fragment;

/**
 * Helps players on Samsung devices, where dragging cards can be hard, with Samsung's Game Tuner.
 */
public class IsSamsungHelper {

    private static final String GAME_TUNER_PACKAGE = "com.samsung.android.gametuner.thin";

    public boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Opens Game Tuner, or its store page when it is not installed.
     */
    public void openSamsungGameTuner(Fragment fragment) {
        Utils.startOrInstallApp(fragment.getActivity(), GAME_TUNER_PACKAGE);
    }
}
