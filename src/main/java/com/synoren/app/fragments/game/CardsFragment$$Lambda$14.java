/*
 * Wraps a CardsFragment as a Runnable whose run calls _lambda$setupGameForState$105 on it, so that
 * step can be posted or deferred instead of being called inline.
 */
package com.synoren.app.fragments.game;

final class CardsFragment$$Lambda$14 implements Runnable {
    private final CardsFragment arg$1;

    private CardsFragment$$Lambda$14(CardsFragment cardsFragment) {
        this.arg$1 = cardsFragment;
    }

    private static Runnable get$Lambda(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$14(cardsFragment);
    }

    /**
     * Each call returns a new Runnable, each holding its own reference to the fragment.
     */
    public static Runnable lambdaFactory$(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$14(cardsFragment);
    }

    @Override
    public void run() {
        this.arg$1._lambda$setupGameForState$105();
    }
}
