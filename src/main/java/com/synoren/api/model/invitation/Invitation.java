/*
 * Gson model of a game or friend invitation: state, sender, recipient, type, modified time, game
 * id and the record's _id. Gson fills the fields; the constructor sets only the recipient.
 */
package com.synoren.api.model.invitation;

import com.google.gson.annotations.SerializedName;

public class Invitation {

    InvitationState state;
    InvitationUser from;
    InvitationUser to;
    InvitationType type;
    long modified;
    @SerializedName(value = "game_id")
    String gameId;
    @SerializedName(value = "_id")
    String id;

    public Invitation(InvitationUser to) {
        this.to = to;
    }

    public String getGameId() {
        return gameId;
    }

    public InvitationUser getTo() {
        return to;
    }

    public InvitationUser getFrom() {
        return from;
    }

    public InvitationState getState() {
        return state;
    }

    public InvitationType getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public enum InvitationState {
        @SerializedName("pending")
        PENDING,
        @SerializedName("rejected")
        REJECTED,
        @SerializedName("accepted")
        ACCEPTED,
        @SerializedName("deleted")
        DELETED;
    }

    public enum InvitationType {
        @SerializedName("game")
        GAME,
        @SerializedName("friend")
        FRIEND;
    }
}
