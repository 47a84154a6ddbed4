/*
 * Action1 bound to one CardsFragment that accepts Uri values and hands each to _lambda$null$97 on
 * that fragment.
 */
package com.synoren.app.fragments.game;

import android.net.Uri;

import rx.functions.Action1;

final class CardsFragment$$Lambda$28 implements Action1 {
    private final CardsFragment arg$1;

    private CardsFragment$$Lambda$28(CardsFragment cardsFragment) {
        this.arg$1 = cardsFragment;
    }

    private static Action1 get$Lambda(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$28(cardsFragment);
    }

    public static Action1 lambdaFactory$(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$28(cardsFragment);
    }

    @Override
    public void call(Object obj) {
        // Only Uri values, or null, get past this cast; any other type throws ClassCastException
        // here.
        this.arg$1._lambda$null$97((Uri) obj);
    }
}
