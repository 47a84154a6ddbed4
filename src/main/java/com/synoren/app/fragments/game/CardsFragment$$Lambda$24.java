/*
 * Action1 bound to a CardsFragment that takes Long values and passes each to that fragment's
 * _lambda$onClickDiscardConfirm$115.
 */
package com.synoren.app.fragments.game;

import rx.functions.Action1;

final class CardsFragment$$Lambda$24 implements Action1 {
    private final CardsFragment arg$1;

    private CardsFragment$$Lambda$24(CardsFragment cardsFragment) {
        this.arg$1 = cardsFragment;
    }

    private static Action1 get$Lambda(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$24(cardsFragment);
    }

    public static Action1 lambdaFactory$(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$24(cardsFragment);
    }

    @Override
    public void call(Object obj) {
        // Any value that is not a Long fails this cast with ClassCastException; a null passes the
        // cast and reaches the fragment method as null.
        this.arg$1._lambda$onClickDiscardConfirm$115((Long) obj);
    }
}
