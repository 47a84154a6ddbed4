/*
 * Immutable pair of a Game and its GameRules, both set once in the constructor and returned
 * unchanged by their getters; nulls pass through unchecked.
 */
package com.synoren.app.fragments.events;

import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.GameRules;

public class LoadGameFragmentEvent {

    private final Game game;
    private final GameRules gameRules;

    public LoadGameFragmentEvent(Game game, GameRules gameRules) {
        this.game = game;
        this.gameRules = gameRules;
    }

    public Game getGame() {
        return game;
    }

    public GameRules getGameRules() {
        return gameRules;
    }
}
