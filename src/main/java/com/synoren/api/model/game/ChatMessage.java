/*
 * Chat entry that is either a player's message or a round summary, ordered by its date string.
 * Gson fills text and playerId from flat fields or a nested player object, and getPlayerMessage
 * reconciles the two shapes. copy duplicates an entry and calls copy on each nested object that is
 * present.
 */
package com.synoren.api.model.game;

import com.google.gson.annotations.SerializedName;

public class ChatMessage implements Comparable<ChatMessage> {

    @SerializedName("player_id")
    public String playerId;
    @SerializedName("text")
    public String text;
    @SerializedName("message_id")
    public Integer messageId;
    public String date;
    @SerializedName("player")
    PlayerMessage playerMessage;
    @SerializedName("round_summary")
    public VictoryMessage victoryMessage;

    public ChatMessage() {
    }

    public ChatMessage(Integer id, String date, PlayerMessage playerMessage, VictoryMessage victoryMessage) {
        this.messageId = id;
        this.date = date;
        this.playerMessage = playerMessage;
        this.victoryMessage = victoryMessage;
    }

    /**
     * The text and player id go only into the nested PlayerMessage; the flat text and playerId
     * fields stay null.
     */
    public ChatMessage(Integer id, String text, String playerId, String date) {
        this.messageId = id;
        this.date = date;
        this.playerMessage = new PlayerMessage(playerId, text);
    }

    public ChatMessage copy() {
        ChatMessage m = new ChatMessage();
        m.messageId = this.messageId;
        m.date = this.date;
        if (this.victoryMessage != null) {
            m.victoryMessage = this.victoryMessage.copy();
        }
        if (this.playerMessage != null) {
            m.playerMessage = this.playerMessage.copy();
        }
        m.text = this.text;
        m.playerId = this.playerId;
        return m;
    }

    /**
     * Prefers the nested object; otherwise builds a new PlayerMessage from the flat fields, but
     * only when both are set and there is no round summary, so summary entries return null.
     */
    public PlayerMessage getPlayerMessage() {
        if (playerMessage != null) {
            return playerMessage;
        } else if (victoryMessage == null && text != null && playerId != null) {
            return new PlayerMessage(playerId, text);
        }
        return null;
    }

    @Override
    public int compareTo(ChatMessage chatMessage) {
        // Dates compare as strings, so order is chronological only if their format sorts
        // lexically; a null date on either message throws a NullPointerException.
        return date.compareTo(chatMessage.date);
    }
}
