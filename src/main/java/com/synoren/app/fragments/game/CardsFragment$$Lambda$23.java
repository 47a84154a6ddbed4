/*
 * Stateless Action1 that forwards each Throwable to the static
 * CardsFragment._lambda$onClickDiscardConfirm$114, with a single instance reused for every caller.
 */
package com.synoren.app.fragments.game;

import rx.functions.Action1;

final class CardsFragment$$Lambda$23 implements Action1 {
    private static final CardsFragment$$Lambda$23 instance = new CardsFragment$$Lambda$23();

    private CardsFragment$$Lambda$23() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        CardsFragment._lambda$onClickDiscardConfirm$114((Throwable) obj);
    }
}
