/*
 * Immutable holder for a single Game, set at construction and returned by getGame.
 */
package com.synoren.app.fragments.events;

import com.synoren.api.model.game.Game;

public class LoadMatchmakingFriendFragmentEvent {

    private final Game game;

    public LoadMatchmakingFriendFragmentEvent(Game game) {
        this.game = game;
    }

    public Game getGame() {
        return game;
    }
}
