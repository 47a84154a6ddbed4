/*
 * Holds a participant id together with the full Participant when it is known. create(Game, String)
 * takes the full record if the game has that participant and keeps only the id if it does not.
 */
package com.synoren.app.fragments.game.views;

import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.Participant;

public class ParticipantInfo {
    public final String id;
    public final Participant participant;

    private ParticipantInfo(String id, Participant participant) {
        this.id = id;
        this.participant = participant;
    }

    public static ParticipantInfo create(Game game, String participantId) {
        Participant participant = game.getParticipant(participantId);
        // Falls back to an id-only record, so callers can still refer to a participant the game
        // does not list.
        if(participant == null) {
            return create(participantId);
        } else {
            return create(participant);
        }
    }

    public static ParticipantInfo create(String id) {
        return new ParticipantInfo(id, null);
    }

    public static ParticipantInfo create(Participant participant) {
        // The id is taken from the participant, so a null participant throws a
        // NullPointerException here.
        return new ParticipantInfo(participant.getId(), participant);
    }

    /**
     * return true if the participant object has info. If only the id is known then it's null
     */
    public boolean hasInfo() {
        return participant != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ParticipantInfo that = (ParticipantInfo) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        // Because both fields are compared, an id-only record and a full record with the same id
        // are unequal: for example, create("a") does not equal create(p) when p.getId() returns
        // "a".
        return !(participant != null ? !participant.equals(that.participant) : that.participant != null);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals(); a null id or participant counts as 0 in the hash.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (participant != null ? participant.hashCode() : 0);
        return result;
    }
}
