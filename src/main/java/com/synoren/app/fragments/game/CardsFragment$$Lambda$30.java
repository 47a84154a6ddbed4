/*
 * Wraps a CardsFragment as an Action0, a no-argument callback, whose call invokes _lambda$null$90
 * on that fragment. This fits a place that signals an event without delivering a value.
 */
package com.synoren.app.fragments.game;

import rx.functions.Action0;

final class CardsFragment$$Lambda$30 implements Action0 {
    private final CardsFragment arg$1;

    private CardsFragment$$Lambda$30(CardsFragment cardsFragment) {
        this.arg$1 = cardsFragment;
    }

    private static Action0 get$Lambda(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$30(cardsFragment);
    }

    /**
     * Returns a new instance per call, each bound to the fragment passed in.
     */
    public static Action0 lambdaFactory$(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$30(cardsFragment);
    }

    @Override
    public void call() {
        this.arg$1._lambda$null$90();
    }
}
