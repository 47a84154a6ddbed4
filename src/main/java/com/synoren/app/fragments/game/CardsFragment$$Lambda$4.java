/*
 * Action1 bound to a CardsFragment that passes each incoming User to that fragment's
 * onUserUpdated, letting a stream of user updates drive the fragment directly.
 */
package com.synoren.app.fragments.game;

import com.synoren.api.model.User;

import rx.functions.Action1;

final class CardsFragment$$Lambda$4 implements Action1 {
    private final CardsFragment arg$1;

    private CardsFragment$$Lambda$4(CardsFragment cardsFragment) {
        this.arg$1 = cardsFragment;
    }

    private static Action1 get$Lambda(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$4(cardsFragment);
    }

    public static Action1 lambdaFactory$(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$4(cardsFragment);
    }

    @Override
    public void call(Object obj) {
        // Any value that is not a User fails this cast with ClassCastException before
        // onUserUpdated is reached.
        this.arg$1.onUserUpdated((User) obj);
    }
}
