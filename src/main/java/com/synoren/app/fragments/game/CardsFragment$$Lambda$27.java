/*
 * Stateless Action1 that sends each value, cast to Throwable, to the static
 * CardsFragment._lambda$null$101, reusing one shared instance for every caller.
 */
package com.synoren.app.fragments.game;

import rx.functions.Action1;

final class CardsFragment$$Lambda$27 implements Action1 {
    private static final CardsFragment$$Lambda$27 instance = new CardsFragment$$Lambda$27();

    private CardsFragment$$Lambda$27() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        CardsFragment._lambda$null$101((Throwable) obj);
    }
}
