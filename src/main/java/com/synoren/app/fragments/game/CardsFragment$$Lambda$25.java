/*
 * Stateless Action1 passing each value, cast to Throwable, to the static
 * CardsFragment._lambda$onClickDiscardConfirm$116; one instance is shared by all callers.
 */
package com.synoren.app.fragments.game;

import rx.functions.Action1;

final class CardsFragment$$Lambda$25 implements Action1 {
    private static final CardsFragment$$Lambda$25 instance = new CardsFragment$$Lambda$25();

    private CardsFragment$$Lambda$25() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        CardsFragment._lambda$onClickDiscardConfirm$116((Throwable) obj);
    }
}
