/*
 * Stateless Action1 that sends each Throwable to the static
 * CardsFragment._lambda$onClickWildcardSubmit$112; lambdaFactory$ returns one shared instance.
 */
package com.synoren.app.fragments.game;

import rx.functions.Action1;

final class CardsFragment$$Lambda$21 implements Action1 {
    private static final CardsFragment$$Lambda$21 instance = new CardsFragment$$Lambda$21();

    private CardsFragment$$Lambda$21() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        CardsFragment._lambda$onClickWildcardSubmit$112((Throwable) obj);
    }
}
