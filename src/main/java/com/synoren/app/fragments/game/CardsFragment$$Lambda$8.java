/*
 * Func1 bound to a CardsFragment that maps each Game through _lambda$getGame$95 and returns that
 * method's result to the caller.
 */
package com.synoren.app.fragments.game;

import com.synoren.api.model.game.Game;

import rx.functions.Func1;

final class CardsFragment$$Lambda$8 implements Func1 {
    private final CardsFragment arg$1;

    private CardsFragment$$Lambda$8(CardsFragment cardsFragment) {
        this.arg$1 = cardsFragment;
    }

    private static Func1 get$Lambda(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$8(cardsFragment);
    }

    public static Func1 lambdaFactory$(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$8(cardsFragment);
    }

    @Override
    public Object call(Object obj) {
        // Non-Game input fails this cast with ClassCastException; the value returned is passed
        // back as a plain Object.
        return this.arg$1._lambda$getGame$95((Game) obj);
    }
}
