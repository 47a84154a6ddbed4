/*
 * Formats a diagnostic footer with the user's id, a store label that is always "Google", fixed
 * version literals, and the device manufacturer and model.
 */
package com.synoren.util;

import android.os.Build;

import com.synoren.api.model.User;

import java.util.Locale;

public class RobotFoodBuilder {
    public String getRobotFood(User currentUser) {
        return String.format(Locale.getDefault(), "\n\n---- Robot Food ---- \n%s\n%s Version: %s %d (%s)\n%s %s",
                currentUser.getUserId(),
                "google".contains("google") ? "Google": "Amazon" ,
                "1.5.9", 2735,
                "2e65070",
                Build.MANUFACTURER,
                Build.MODEL
        );
    }
}
