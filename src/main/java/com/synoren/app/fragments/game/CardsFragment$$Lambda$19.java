/*
 * Dialog listener that tells its CardsFragment an EvilAlertDialog has been dismissed, by calling
 * _lambda$unrecoverableError$110 with the Status the dialog reports.
 */
package com.synoren.app.fragments.game;

import com.synoren.app.fragments.dialog.EvilAlertDialog;

final class CardsFragment$$Lambda$19 implements EvilAlertDialog.EvilDialogListener {
    private final CardsFragment arg$1;

    private CardsFragment$$Lambda$19(CardsFragment cardsFragment) {
        this.arg$1 = cardsFragment;
    }

    private static EvilAlertDialog.EvilDialogListener get$Lambda(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$19(cardsFragment);
    }

    /**
     * Unlike the game-over and snooze listeners, this one captures no activity; only the fragment
     * and the Status reaching onDismiss are involved.
     */
    public static EvilAlertDialog.EvilDialogListener lambdaFactory$(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$19(cardsFragment);
    }

    @Override
    public void onDismiss(EvilAlertDialog.Status status) {
        this.arg$1._lambda$unrecoverableError$110(status);
    }
}
