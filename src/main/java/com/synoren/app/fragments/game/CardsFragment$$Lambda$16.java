/*
 * Action1 bound to one CardsFragment, taking Throwable values and handing each to that fragment's
 * _lambda$playCard$107.
 */
package com.synoren.app.fragments.game;

import rx.functions.Action1;

final class CardsFragment$$Lambda$16 implements Action1 {
    private final CardsFragment arg$1;

    private CardsFragment$$Lambda$16(CardsFragment cardsFragment) {
        this.arg$1 = cardsFragment;
    }

    private static Action1 get$Lambda(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$16(cardsFragment);
    }

    public static Action1 lambdaFactory$(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$16(cardsFragment);
    }

    @Override
    public void call(Object obj) {
        // The raw Action1 accepts any Object, but anything that is not a Throwable fails this cast
        // with ClassCastException before reaching the fragment.
        this.arg$1._lambda$playCard$107((Throwable) obj);
    }
}
