/*
 * Immutable holder for one Game, fixed at construction and read back through getGame.
 */
package com.synoren.app.fragments.events;

import com.synoren.api.model.game.Game;

public class JoinNearbyGameEvent {

    private final Game game;

    public JoinNearbyGameEvent(Game game) {
        this.game = game;
    }

    public Game getGame() {
        return game;
    }
}
