package com.synoren.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Builds an intent that writes an email, offered only to apps that send email.
 */
public class EmailIntentBuilder {

    private EmailIntentBuilder() {
    }

    public static Intent getEmailIntent(String recipient, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", recipient, null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {recipient});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }
}
