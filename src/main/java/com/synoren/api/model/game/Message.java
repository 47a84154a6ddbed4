/*
 * Holds one chat message that Gson fills from JSON, where the keys message_id and player_id map
 * onto the two annotated fields. Messages sort by their date string and are equal by value across
 * all four fields.
 */
package com.synoren.api.model.game;

import com.google.gson.annotations.SerializedName;

public class Message implements Comparable<Message> {

    @SerializedName("message_id")
    private Integer messageId;

    private String text;

    @SerializedName("player_id")
    private String playerId; //corresponds to id of player sending the msg

    private String date;

    public Integer getMessageId() {
        return messageId;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isFrom(String userId) {
        // A null playerId yields false, but a null userId throws NullPointerException because
        // equals is called on the argument.
        return userId.equals(playerId);
    }

    // For sorting purposes:
    @Override
    public int compareTo(Message chatMessage) {
        // Ordering is plain string order of the date text, so it is chronological only if the
        // format sorts that way. A null date on either side throws NullPointerException, and two
        // different messages with the same date compare as 0.
        return date.compareTo(chatMessage.date);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Message message = (Message) o;

        // Each field is compared null-safely, so two nulls count as equal.
        if (messageId != null ? !messageId.equals(message.messageId) : message.messageId != null) return false;
        if (text != null ? !text.equals(message.text) : message.text != null) return false;
        if (playerId != null ? !playerId.equals(message.playerId) : message.playerId != null) return false;
        return !(date != null ? !date.equals(message.date) : message.date != null);

    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, with 31 as the multiplier and 0 for null, so
        // equal messages share a hash.
        int result = messageId != null ? messageId.hashCode() : 0;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (playerId != null ? playerId.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        return result;
    }
}
