package com.synoren.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.synoren.app.R;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;

public class PermissionUtils {
    /**
     * Verify result of a permission request
     *
     * @param requestCode        Code sent
     * @param grantResults       Results from permission request
     * @param permissionRequestCode Code sent from request
     * @return true if result is desired one, false if it didn't occur
     */
    public static boolean hasPermission(int requestCode, int[] grantResults, int permissionRequestCode) {
        boolean hasPermission = false;
        // A result for a different request code always reports false.
        if (requestCode == permissionRequestCode) {
            hasPermission = grantResults.length > 0;
            // Every entry must be granted. With a matching code, an empty grantResults array
            // counts as not granted.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    hasPermission = false;
                    break;
                }
            }
        }

        return hasPermission;
    }

    /**
     * Single place holder to enable app settings activity from snack bar
     *
     * @param activity Activity
     * @param text     Text to show in snack bar
     */
    public static void showAppSystemSettingSnackbar(final Activity activity, String text) {
        // The snackbar action opens the system details page for this app, where the user can grant
        // permissions by hand.
        Snackbar.with(activity)
                .text(text)
                .type(SnackbarType.MULTI_LINE)
                .actionLabel("ENABLE PERMISSION")
                .actionListener(snackbar -> {
                    // The "package:" URI decides which app's details page the settings screen
                    // shows.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                    if (activity != null) {
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    }

                    activity.startActivity(intent);
                })
                .show(activity);
    }

    /**
     * OK runs the caller's listener; LATER only dismisses the dialog, with no callback.
     */
    public static void showRationaleAlert(Context context,
            String title,
            String text,
            DialogInterface.OnClickListener onOkClicked) {
        new AlertDialog.Builder(context, R.style.AppCompatLightAlertDialogStyle).setTitle(title)
                .setMessage(text)
                .setPositiveButton("OK", onOkClicked)
                .setNegativeButton("LATER", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }
}
