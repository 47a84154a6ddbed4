/*
 * Holds a CardsFragment, a Game and an AnswerCard as a Runnable, so those three values, fixed at
 * creation, can be handed to _lambda$updateAnswers$99 whenever something later runs it.
 */
package com.synoren.app.fragments.game;

import com.synoren.api.model.game.AnswerCard;
import com.synoren.api.model.game.Game;

final class CardsFragment$$Lambda$10 implements Runnable {
    private final CardsFragment arg$1;
    private final Game arg$2;
    private final AnswerCard arg$3;

    private CardsFragment$$Lambda$10(CardsFragment cardsFragment, Game gameVar, AnswerCard answerCard) {
        this.arg$1 = cardsFragment;
        this.arg$2 = gameVar;
        this.arg$3 = answerCard;
    }

    private static Runnable get$Lambda(CardsFragment cardsFragment, Game gameVar, AnswerCard answerCard) {
        return new CardsFragment$$Lambda$10(cardsFragment, gameVar, answerCard);
    }

    public static Runnable lambdaFactory$(CardsFragment cardsFragment, Game gameVar, AnswerCard answerCard) {
        return new CardsFragment$$Lambda$10(cardsFragment, gameVar, answerCard);
    }

    @Override
    public void run() {
        // The Game and AnswerCard are the ones captured at construction, so running this twice
        // repeats the call with unchanged arguments, even if newer game data has arrived since.
        this.arg$1._lambda$updateAnswers$99(this.arg$2, this.arg$3);
    }
}
