/*
 * Carries one chat message: the sender id, read and written under the JSON key id, and its text.
 */
package com.synoren.api.model.game;

import com.google.gson.annotations.SerializedName;

public class PlayerMessage {
    @SerializedName(value = "id")
    public String playerId;
    public String text;

    public PlayerMessage(String senderId, String text) {
        this.playerId = senderId;
        this.text = text;
    }

    /**
     * Returns a new instance holding the same two values.
     */
    public PlayerMessage copy() {
        return new PlayerMessage(playerId, text);
    }
}
