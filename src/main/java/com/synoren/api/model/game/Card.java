/*
 * Game card model that Gson reads from JSON and Android passes between components as a Parcelable.
 * Cards are built directly, through the static factories for plain question and answer cards, or
 * from a Parcel. writeToParcel and the Parcel constructor must handle fields in the same order.
 * Only type and playerName have setters; the other fields are fixed once the card exists.
 */
package com.synoren.api.model.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Card implements Parcelable {

    private final String id;
    private final String name;
    private final String image;
    private final String altColor;
    private final String deck;
    @SerializedName("player_id")
    private String playerId;
    private Type type;
    private String playerName;

    /**
     * Gson uses a no-argument constructor when one exists, so fields missing from the JSON keep
     * these defaults: every string null and type YOUR_HAND.
     */
    public Card() {
        this.id = null;
        this.type = Card.Type.YOUR_HAND;
        this.name = null;
        this.image = null;
        this.altColor = null;
        this.deck = null;
        this.playerName = null;
        this.playerId = null;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public Card(String id, Type type, String name, String image, String altColor, String deck, String playerId, String playerName) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.image = image;
        this.altColor = altColor;
        this.deck = deck;
        this.playerId = playerId;
        this.playerName = playerName;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with playerName before
     * playerId; changing one side without the other swaps values between fields.
     */
    protected Card(Parcel in) {
        this.id = in.readString();
        int tmpType = in.readInt();
        // -1 marks a null type; any other value is an ordinal, so the Type constants must keep
        // their order for written parcels to decode to the same type.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.name = in.readString();
        this.image = in.readString();
        this.altColor = in.readString();
        this.deck = in.readString();
        this.playerName = in.readString();
        this.playerId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.altColor);
        dest.writeString(this.deck);
        dest.writeString(this.playerName);
        dest.writeString(this.playerId);
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        public Card createFromParcel(Parcel source) {
            return new Card(source);
        }

        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    /**
     * Factory cards carry no id, colour or player, and deck is set to "answer" or "question" to
     * match the type.
     */
    public static Card buildImageAnswer(String url) {
        return new Card(null, Type.ANSWER, null, url, null, "answer", null, null);
    }

    public static Card buildAnswer(String name) {
        return new Card(null, Type.ANSWER, name, null, null, "answer", null, null);
    }

    public static Card buildQuestion(String name) {
        return new Card(null, Type.QUESTION, name, null, null, "question", null, null);
    }

    public String getId() {
        return this.id;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public String getImage() {
        return this.image;
    }

    public String getAltColor() {
        return altColor;
    }

    public String getDeck() {
        return this.deck;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    /**
     * playerName is mutable and is not compared by equals, so setting it does not change whether
     * two cards are equal.
     */
    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    @Override
    public String toString() {
        return "CardInfo{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", altColor='" + altColor + '\'' +
                ", deck='" + deck + '\'' +
                ", playerName='" + playerName + '\'' +
                ", playerId='" + playerId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Card card = (Card) o;

        // Each field is compared null-safely, two nulls counting as equal; playerName is not
        // compared.
        if (id != null ? !id.equals(card.id) : card.id != null) return false;
        if (type != card.type) return false;
        if (name != null ? !name.equals(card.name) : card.name != null) return false;
        if (image != null ? !image.equals(card.image) : card.image != null) return false;
        if (altColor != null ? !altColor.equals(card.altColor) : card.altColor != null) return false;
        if (deck != null ? !deck.equals(card.deck) : card.deck != null) return false;
        return playerId != null ? playerId.equals(card.playerId) : card.playerId == null;

    }

    @Override
    public int hashCode() {
        // Combines all eight fields with the usual multiply-by-31 scheme, a null field
        // contributing 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (altColor != null ? altColor.hashCode() : 0);
        result = 31 * result + (deck != null ? deck.hashCode() : 0);
        result = 31 * result + (playerName != null ? playerName.hashCode() : 0);
        result = 31 * result + (playerId != null ? playerId.hashCode() : 0);
        return result;
    }

    /**
     * Parcels store these constants by ordinal, so adding or reordering constants changes how
     * stored ints decode.
     */
    public enum Type {
        QUESTION, ANSWER, YOUR_HAND
    }
}
