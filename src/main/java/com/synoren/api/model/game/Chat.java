/*
 * Holds a game id and its chat messages, read by Gson from game_id and messages. The constructor
 * starts with an empty mutable list, but Gson does not call it when none is no-argument, so
 * messages stays null if the JSON has none; equals and hashCode allow for that.
 */
package com.synoren.api.model.game;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Chat {
    @SerializedName("game_id")
    private String gameId;
    private List<ChatMessage> messages;

    public Chat(String gameId) {
        this.gameId = gameId;
        this.messages = new ArrayList<>();
    }

    /**
     * Returns the live list, so callers add messages directly to this chat.
     */
    public List<ChatMessage> getMessages() {
        return messages;
    }

    public String getGameId() {
        return gameId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Chat chat = (Chat) o;

        // ChatMessage does not override equals, so the message lists match only when they hold the
        // same objects in the same order.
        if (gameId != null ? !gameId.equals(chat.gameId) : chat.gameId != null) return false;
        return messages != null ? messages.equals(chat.messages) : chat.messages == null;

    }

    @Override
    public int hashCode() {
        int result = gameId != null ? gameId.hashCode() : 0;
        result = 31 * result + (messages != null ? messages.hashCode() : 0);
        return result;
    }
}
