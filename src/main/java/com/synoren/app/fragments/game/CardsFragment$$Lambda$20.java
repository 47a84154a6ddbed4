/*
 * Action1 that receives StoreResult values and passes each one, together with a StringBuilder
 * captured at creation, to CardsFragment._lambda$onClickWildcardSubmit$111.
 */
package com.synoren.app.fragments.game;

import com.synoren.store.StoreResult;

import rx.functions.Action1;

final class CardsFragment$$Lambda$20 implements Action1 {
    private final StringBuilder arg$1;
    private final CardsFragment arg$2;

    private CardsFragment$$Lambda$20(CardsFragment cardsFragment, StringBuilder sb) {
        this.arg$2 = cardsFragment;
        this.arg$1 = sb;
    }

    private static Action1 get$Lambda(CardsFragment cardsFragment, StringBuilder sb) {
        return new CardsFragment$$Lambda$20(cardsFragment, sb);
    }

    public static Action1 lambdaFactory$(CardsFragment cardsFragment, StringBuilder sb) {
        return new CardsFragment$$Lambda$20(cardsFragment, sb);
    }

    @Override
    public void call(Object obj) {
        // The same StringBuilder object is passed on every call, so any text one call writes into
        // it is visible to later calls and to any other holder.
        this.arg$2._lambda$onClickWildcardSubmit$111(this.arg$1, (StoreResult) obj);
    }
}
