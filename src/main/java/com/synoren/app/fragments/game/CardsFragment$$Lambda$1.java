/*
 * Adapts a CardsFragment to CardView.CardDropListener, so that each drop a CardView reports is
 * forwarded, with that same view, to the fragment's _lambda$onCreateView$88.
 */
package com.synoren.app.fragments.game;

import com.synoren.app.fragments.game.views.CardView;

final class CardsFragment$$Lambda$1 implements CardView.CardDropListener {
    private final CardsFragment arg$1;

    private CardsFragment$$Lambda$1(CardsFragment cardsFragment) {
        this.arg$1 = cardsFragment;
    }

    private static CardView.CardDropListener get$Lambda(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$1(cardsFragment);
    }

    /**
     * Every call builds a new listener bound to the given fragment; if that fragment is null, the
     * first drop throws NullPointerException.
     */
    public static CardView.CardDropListener lambdaFactory$(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$1(cardsFragment);
    }

    @Override
    public void onCardDrop(CardView cardView) {
        this.arg$1._lambda$onCreateView$88(cardView);
    }
}
