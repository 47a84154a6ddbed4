/*
 * Action1 that receives StoreResult values and hands each one, along with a StringBuilder fixed at
 * creation, to CardsFragment._lambda$onClickDiscardConfirm$113.
 */
package com.synoren.app.fragments.game;

import com.synoren.store.StoreResult;

import rx.functions.Action1;

final class CardsFragment$$Lambda$22 implements Action1 {
    private final StringBuilder arg$1;
    private final CardsFragment arg$2;

    private CardsFragment$$Lambda$22(CardsFragment cardsFragment, StringBuilder sb) {
        this.arg$2 = cardsFragment;
        this.arg$1 = sb;
    }

    private static Action1 get$Lambda(CardsFragment cardsFragment, StringBuilder sb) {
        return new CardsFragment$$Lambda$22(cardsFragment, sb);
    }

    public static Action1 lambdaFactory$(CardsFragment cardsFragment, StringBuilder sb) {
        return new CardsFragment$$Lambda$22(cardsFragment, sb);
    }

    @Override
    public void call(Object obj) {
        // The StringBuilder is shared, not copied, so anything written into it during one call
        // carries over to later calls and to the code that supplied it.
        this.arg$2._lambda$onClickDiscardConfirm$113(this.arg$1, (StoreResult) obj);
    }
}
