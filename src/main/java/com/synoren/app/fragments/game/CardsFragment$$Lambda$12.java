/*
 * Converts the dismissal of an EvilAlertDialog into a call on CardsFragment: the FragmentActivity
 * captured at creation and the Status the dialog reports go to _lambda$onGameOver$103.
 */
package com.synoren.app.fragments.game;

import android.support.v4.app.FragmentActivity;

import com.synoren.app.fragments.dialog.EvilAlertDialog;

final class CardsFragment$$Lambda$12 implements EvilAlertDialog.EvilDialogListener {
    private final FragmentActivity arg$1;
    private final CardsFragment arg$2;

    /**
     * Field numbering runs opposite to parameter order here: the fragment is stored in arg$2 and
     * the activity in arg$1, so the fragment is passed first.
     */
    private CardsFragment$$Lambda$12(CardsFragment cardsFragment, FragmentActivity fragmentActivity) {
        this.arg$2 = cardsFragment;
        this.arg$1 = fragmentActivity;
    }

    private static EvilAlertDialog.EvilDialogListener get$Lambda(CardsFragment cardsFragment, FragmentActivity fragmentActivity) {
        return new CardsFragment$$Lambda$12(cardsFragment, fragmentActivity);
    }

    public static EvilAlertDialog.EvilDialogListener lambdaFactory$(CardsFragment cardsFragment, FragmentActivity fragmentActivity) {
        return new CardsFragment$$Lambda$12(cardsFragment, fragmentActivity);
    }

    @Override
    public void onDismiss(EvilAlertDialog.Status status) {
        // Status is supplied by the dialog at dismissal time, while the activity is the one fixed
        // when this listener was created.
        this.arg$2._lambda$onGameOver$103(this.arg$1, status);
    }
}
