/*
 * Shows a server message as a one-button alert. create packs the title and text into the
 * fragment's arguments, and onCreateDialog reads them back each time the dialog is built.
 */
package com.synoren.app.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.synoren.app.R;

/**
 * A plain message from the server: a title, a text and an OK button.
 */
public class GenericSystemDialog extends DialogFragment {

    private static final String TITLE = "TITLE";
    private static final String MESSAGE = "MESSAGE";

    /**
     * Arguments, unlike constructor fields, are kept by the fragment manager when it recreates the
     * dialog, so the text survives a rotation.
     */
    public static GenericSystemDialog create(String title, String message) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        GenericSystemDialog dialog = new GenericSystemDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(getArguments().getString(TITLE))
                .setMessage(getArguments().getString(MESSAGE))
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .create();
    }
}
