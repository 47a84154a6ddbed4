/*
 * Action1 bound to a CardsFragment that handles the error side of the onResume subscription,
 * handing each Throwable to _lambda$onResume$93.
 */
package com.synoren.app.fragments.game;

import rx.functions.Action1;

final class CardsFragment$$Lambda$6 implements Action1 {
    private final CardsFragment arg$1;

    private CardsFragment$$Lambda$6(CardsFragment cardsFragment) {
        this.arg$1 = cardsFragment;
    }

    private static Action1 get$Lambda(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$6(cardsFragment);
    }

    public static Action1 lambdaFactory$(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$6(cardsFragment);
    }

    @Override
    public void call(Object obj) {
        // The cast requires a Throwable; any other object throws ClassCastException instead of
        // reaching the fragment.
        this.arg$1._lambda$onResume$93((Throwable) obj);
    }
}
