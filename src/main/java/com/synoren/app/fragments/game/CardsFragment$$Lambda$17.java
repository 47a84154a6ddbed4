/*
 * Stateless Action1 forwarding each value, cast to Void, to the static
 * CardsFragment._lambda$ready$108; lambdaFactory$ always hands out the same instance.
 */
package com.synoren.app.fragments.game;

import rx.functions.Action1;

final class CardsFragment$$Lambda$17 implements Action1 {
    private static final CardsFragment$$Lambda$17 instance = new CardsFragment$$Lambda$17();

    private CardsFragment$$Lambda$17() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        CardsFragment._lambda$ready$108((Void) obj);
    }
}
