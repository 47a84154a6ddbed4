/*
 * Adapts a CardsFragment to CardView.DragEndedListener: when a drag ends, the fragment's
 * _lambda$onCreateView$91 runs. No argument is passed, so that method cannot tell which card was
 * dragged.
 */
package com.synoren.app.fragments.game;

import com.synoren.app.fragments.game.views.CardView;

final class CardsFragment$$Lambda$3 implements CardView.DragEndedListener {
    private final CardsFragment arg$1;

    private CardsFragment$$Lambda$3(CardsFragment cardsFragment) {
        this.arg$1 = cardsFragment;
    }

    private static CardView.DragEndedListener get$Lambda(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$3(cardsFragment);
    }

    /**
     * Each call builds a new listener holding the given fragment.
     */
    public static CardView.DragEndedListener lambdaFactory$(CardsFragment cardsFragment) {
        return new CardsFragment$$Lambda$3(cardsFragment);
    }

    @Override
    public void onDragEnded() {
        this.arg$1._lambda$onCreateView$91();
    }
}
