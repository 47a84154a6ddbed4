/*
 * Immutable wrapper around one Game; the reference is final and getGame returns it unchanged.
 */
package com.synoren.app.fragments.events;

import com.synoren.api.model.game.Game;

public class LoadMatchmakingNearbyFragmentEvent {

    private final Game game;

    public LoadMatchmakingNearbyFragmentEvent(Game game) {
        this.game = game;
    }

    public Game getGame() {
        return game;
    }
}
