/*
 * Action1 bound to a CardsFragment that receives Uri values and forwards each one to that
 * fragment's _lambda$null$100.
 */
package com.synoren.app.fragments.game;

import android.net.Uri;

import rx.functions.Action1;

final class CardsFragment$$Lambda$26 implements Action1 {
    private final CardsFragment arg$1;

    private CardsFragment$$Lambda$26(CardsFragment cardsFragment) {
        this.arg$1 = cardsFragment;
    }

    private static Action1 get$Lambda(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$26(cardsFragment);
    }

    public static Action1 lambdaFactory$(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$26(cardsFragment);
    }

    @Override
    public void call(Object obj) {
        // Values that are not a Uri fail this cast with ClassCastException before the fragment is
        // reached.
        this.arg$1._lambda$null$100((Uri) obj);
    }
}
