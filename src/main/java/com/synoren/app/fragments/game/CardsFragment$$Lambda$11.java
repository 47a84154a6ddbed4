/*
 * Bundles a CardsFragment with a Game and a YourCard into a Runnable whose run hands the captured
 * pair to _lambda$updateYourHand$102, letting the call be queued instead of made at once.
 */
package com.synoren.app.fragments.game;

import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.YourCard;

final class CardsFragment$$Lambda$11 implements Runnable {
    private final CardsFragment arg$1;
    private final Game arg$2;
    private final YourCard arg$3;

    private CardsFragment$$Lambda$11(CardsFragment cardsFragment, Game gameVar, YourCard yourCard) {
        this.arg$1 = cardsFragment;
        this.arg$2 = gameVar;
        this.arg$3 = yourCard;
    }

    private static Runnable get$Lambda(CardsFragment cardsFragment, Game gameVar, YourCard yourCard) {
        return new CardsFragment$$Lambda$11(cardsFragment, gameVar, yourCard);
    }

    public static Runnable lambdaFactory$(CardsFragment cardsFragment, Game gameVar, YourCard yourCard) {
        return new CardsFragment$$Lambda$11(cardsFragment, gameVar, yourCard);
    }

    @Override
    public void run() {
        // Both arguments were frozen when the factory was called; a later change to which card or
        // game is current does not reach this call.
        this.arg$1._lambda$updateYourHand$102(this.arg$2, this.arg$3);
    }
}
