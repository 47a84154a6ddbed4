/*
 * Immutable pair of a Participant and a game id string, both fixed at construction and exposed
 * through getters, with neither checked for null.
 */
package com.synoren.app.fragments.events;

import com.synoren.api.model.game.Participant;

public class LoadDeckPickerEvent {

    private final Participant participant;
    private final String gameId;

    public LoadDeckPickerEvent(Participant participant, String gameId) {
        this.participant = participant;
        this.gameId = gameId;
    }

    public Participant getParticipant() {
        return participant;
    }

    public String getGameId() {
        return gameId;
    }
}
