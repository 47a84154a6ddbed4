/*
 * Action1 tied to a CardsFragment that receives Throwable values and passes each one to
 * _lambda$ready$109 on that fragment.
 */
package com.synoren.app.fragments.game;

import rx.functions.Action1;

final class CardsFragment$$Lambda$18 implements Action1 {
    private final CardsFragment arg$1;

    private CardsFragment$$Lambda$18(CardsFragment cardsFragment) {
        this.arg$1 = cardsFragment;
    }

    private static Action1 get$Lambda(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$18(cardsFragment);
    }

    public static Action1 lambdaFactory$(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$18(cardsFragment);
    }

    @Override
    public void call(Object obj) {
        // A value that is not a Throwable fails this cast with ClassCastException, so only error
        // values may be delivered here.
        this.arg$1._lambda$ready$109((Throwable) obj);
    }
}
