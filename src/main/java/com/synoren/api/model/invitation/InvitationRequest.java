/*
 * Request body naming the invitee under the JSON key to, plus an optional game_id.
 */
package com.synoren.api.model.invitation;

import com.google.gson.annotations.SerializedName;

public class InvitationRequest {
    @SerializedName(value = "to")
    String id;
    @SerializedName(value = "game_id")
    String gameId;

    /**
     * Leaves gameId null, and Gson omits null fields by default.
     */
    public InvitationRequest(String to) {
        this.id = to;
        this.gameId = null;
    }

    public InvitationRequest(String to, String gameId) {
        this.id = to;
        this.gameId = gameId;
    }
}
