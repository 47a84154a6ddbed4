/*
 * Action1 bound to a CardsFragment that receives Game values and passes each one to
 * _lambda$onResume$92, so every emitted game reaches the fragment in arrival order.
 */
package com.synoren.app.fragments.game;

import com.synoren.api.model.game.Game;

import rx.functions.Action1;

final class CardsFragment$$Lambda$5 implements Action1 {
    private final CardsFragment arg$1;

    private CardsFragment$$Lambda$5(CardsFragment cardsFragment) {
        this.arg$1 = cardsFragment;
    }

    private static Action1 get$Lambda(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$5(cardsFragment);
    }

    public static Action1 lambdaFactory$(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$5(cardsFragment);
    }

    @Override
    public void call(Object obj) {
        // A value that is not a Game throws ClassCastException at this cast.
        this.arg$1._lambda$onResume$92((Game) obj);
    }
}
