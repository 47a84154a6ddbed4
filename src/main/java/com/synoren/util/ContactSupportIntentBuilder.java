package com.synoren.util;

import android.content.Intent;

import com.synoren.api.model.User;

/**
 * Builds the email to support about a problem, with the user's and device's details below.
 */
public class ContactSupportIntentBuilder {

    private static final String SUPPORT_EMAIL = "help@support.example";

    public Intent buildContactSupportIntent(String subject, User user) {
        return EmailIntentBuilder.getEmailIntent(SUPPORT_EMAIL, subject, new RobotFoodBuilder().getRobotFood(user));
    }
}
