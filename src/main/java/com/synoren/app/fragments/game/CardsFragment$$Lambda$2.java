/*
 * Adapts a CardsFragment to CardView.CardDropListener, forwarding each dropped CardView to
 * _lambda$onCreateView$89, so it can be installed separately from the listener that calls $88.
 */
package com.synoren.app.fragments.game;

import com.synoren.app.fragments.game.views.CardView;

final class CardsFragment$$Lambda$2 implements CardView.CardDropListener {
    private final CardsFragment arg$1;

    private CardsFragment$$Lambda$2(CardsFragment cardsFragment) {
        this.arg$1 = cardsFragment;
    }

    private static CardView.CardDropListener get$Lambda(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$2(cardsFragment);
    }

    /**
     * A new listener is created per call, bound to the given fragment; a null fragment leads to
     * NullPointerException on the first drop.
     */
    public static CardView.CardDropListener lambdaFactory$(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$2(cardsFragment);
    }

    @Override
    public void onCardDrop(CardView cardView) {
        this.arg$1._lambda$onCreateView$89(cardView);
    }
}
