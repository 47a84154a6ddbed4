package com.synoren.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether another app is installed on this device.
 */
public class AppInstallChecker {

    private final Context context;

    public AppInstallChecker(Context context) {
        this.context = context;
    }

    public boolean isAppInstalled(String packageName) {
        return Utils.isAppInstalled(context, packageName);
    }
}
