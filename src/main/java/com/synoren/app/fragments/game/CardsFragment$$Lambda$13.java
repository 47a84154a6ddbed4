/*
 * Another dismissal listener for the game-over path: it keeps a CardsFragment and a
 * FragmentActivity and passes the activity and the dialog's Status to _lambda$onGameOver$104 when
 * the dialog closes.
 */
package com.synoren.app.fragments.game;

import android.support.v4.app.FragmentActivity;

import com.synoren.app.fragments.dialog.EvilAlertDialog;

final class CardsFragment$$Lambda$13 implements EvilAlertDialog.EvilDialogListener {
    private final FragmentActivity arg$1;
    private final CardsFragment arg$2;

    /**
     * The constructor takes the fragment first but stores it in arg$2, and the activity in arg$1,
     * matching the argument order used in onDismiss.
     */
    private CardsFragment$$Lambda$13(CardsFragment cardsFragment, FragmentActivity fragmentActivity) {
        this.arg$2 = cardsFragment;
        this.arg$1 = fragmentActivity;
    }

    private static EvilAlertDialog.EvilDialogListener get$Lambda(CardsFragment cardsFragment, FragmentActivity fragmentActivity) {
        return new CardsFragment$$Lambda$13(cardsFragment, fragmentActivity);
    }

    public static EvilAlertDialog.EvilDialogListener lambdaFactory$(CardsFragment cardsFragment, FragmentActivity fragmentActivity) {
        return new CardsFragment$$Lambda$13(cardsFragment, fragmentActivity);
    }

    @Override
    public void onDismiss(EvilAlertDialog.Status status) {
        // Only the Status varies between calls; the activity reference stays the one captured at
        // construction.
        this.arg$2._lambda$onGameOver$104(this.arg$1, status);
    }
}
