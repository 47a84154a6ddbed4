/*
 * Holds an optional Game; getGame returns the one passed in, or null after the empty constructor.
 */
package com.synoren.app.fragments.events;

import com.synoren.api.model.game.Game;

public class LoadFriendMatchFragmentEvent {

    private Game game;

    public LoadFriendMatchFragmentEvent(Game game) {
        this.game = game;
    }

    public LoadFriendMatchFragmentEvent() {}

    public Game getGame() {
        return game;
    }
}
