/*
 * Dismissal listener for a dialog: it keeps a CardsFragment and an Activity and, when the dialog
 * closes, calls _lambda$showSnoozedDialog$96 with that activity and the reported Status.
 */
package com.synoren.app.fragments.game;

import android.app.Activity;

import com.synoren.app.fragments.dialog.EvilAlertDialog;

final class CardsFragment$$Lambda$9 implements EvilAlertDialog.EvilDialogListener {
    private final Activity arg$1;
    private final CardsFragment arg$2;

    /**
     * The fragment argument is stored in arg$2 and the activity in arg$1, the reverse of parameter
     * order, so mixing them up breaks compilation, since the types differ.
     */
    private CardsFragment$$Lambda$9(CardsFragment cardsFragment, Activity activity) {
        this.arg$2 = cardsFragment;
        this.arg$1 = activity;
    }

    private static EvilAlertDialog.EvilDialogListener get$Lambda(CardsFragment cardsFragment, Activity activity) {
        return new CardsFragment$$Lambda$9(cardsFragment, activity);
    }

    public static EvilAlertDialog.EvilDialogListener lambdaFactory$(CardsFragment cardsFragment, Activity activity) {
        return new CardsFragment$$Lambda$9(cardsFragment, activity);
    }

    @Override
    public void onDismiss(EvilAlertDialog.Status status) {
        // The activity is the one captured at construction, not necessarily the one showing when
        // the dialog closes.
        this.arg$2._lambda$showSnoozedDialog$96(this.arg$1, status);
    }
}
