/*
 * Stateless Action1 forwarding each value, cast to Throwable, to the static
 * CardsFragment._lambda$null$98; lambdaFactory$ always returns the same instance.
 */
package com.synoren.app.fragments.game;

import rx.functions.Action1;

final class CardsFragment$$Lambda$29 implements Action1 {
    private static final CardsFragment$$Lambda$29 instance = new CardsFragment$$Lambda$29();

    private CardsFragment$$Lambda$29() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        CardsFragment._lambda$null$98((Throwable) obj);
    }
}
