/*
 * Carries one Game reference, fixed at construction and read back through getGame.
 */
package com.synoren.app.fragments.events;

import com.synoren.api.model.game.Game;

public class JoinedGameEvent {

	private final Game game;

	public JoinedGameEvent(final Game game) {
		this.game = game;
	}

	// Getters

	public Game getGame() {
		return game;
	}

}
