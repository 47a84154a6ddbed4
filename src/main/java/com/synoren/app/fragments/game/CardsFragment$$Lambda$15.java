/*
 * Stateless Action1 that passes each value, cast to Void, to the static
 * CardsFragment._lambda$playCard$106; one shared instance serves every caller.
 */
package com.synoren.app.fragments.game;

import rx.functions.Action1;

final class CardsFragment$$Lambda$15 implements Action1 {
    private static final CardsFragment$$Lambda$15 instance = new CardsFragment$$Lambda$15();

    private CardsFragment$$Lambda$15() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        // A non-null argument that is not a Void makes this cast throw.
        CardsFragment._lambda$playCard$106((Void) obj);
    }
}
