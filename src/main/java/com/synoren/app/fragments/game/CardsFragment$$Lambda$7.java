/*
 * Func1 bound to a CardsFragment that maps each android.util.Pair through _lambda$getGame$94 and
 * returns whatever that method produces, unchanged, as this function's result.
 */
package com.synoren.app.fragments.game;

import android.util.Pair;

import rx.functions.Func1;

final class CardsFragment$$Lambda$7 implements Func1 {
    private final CardsFragment arg$1;

    private CardsFragment$$Lambda$7(CardsFragment cardsFragment) {
        this.arg$1 = cardsFragment;
    }

    private static Func1 get$Lambda(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$7(cardsFragment);
    }

    public static Func1 lambdaFactory$(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$7(cardsFragment);
    }

    @Override
    public Object call(Object obj) {
        // The argument must be an android.util.Pair; the result is returned as Object, so the
        // caller must cast it to the expected type.
        return this.arg$1._lambda$getGame$94((Pair) obj);
    }
}
