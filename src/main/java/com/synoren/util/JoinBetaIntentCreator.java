package com.synoren.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page where the user joins the app's beta.
 */
public class JoinBetaIntentCreator {

    private static final String BETA_URL = "https://play.google.com/apps/testing/com.synoren.app";

    private JoinBetaIntentCreator() {
    }

    public static Intent buildIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(BETA_URL));
    }
}
