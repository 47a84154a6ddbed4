/*
 * A hand entry made of five strings that Android can pass between components as a Parcelable.
 * writeToParcel writes deck, id, name, image and alt_color in that order, and CREATOR rebuilds an
 * instance through the protected constructor, which reads them back in the same order. equals and
 * hashCode cover all five fields.
 */
package com.synoren.api.model.game;

import android.os.Parcel;
import android.os.Parcelable;

public class YourHand implements Parcelable{
    private String deck;
    private String id;
    private String name;
    private String image;
    private String alt_color;


    /**
     * Leaves every field null. image and alt_color have no setters here, so in this class only the
     * Parcel constructor assigns them.
     */
    public YourHand() {}

    /**
     * A Parcel is read by position, so this order must match writeToParcel exactly; reordering
     * either side shifts values into the wrong fields.
     */
    protected YourHand(Parcel in) {
        deck = in.readString();
        id = in.readString();
        name = in.readString();
        image = in.readString();
        alt_color = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened contents hold no file descriptors.
        return 0;
    }

    public String getDeck() {
        return deck;
    }

    public void setDeck(String deck) {
        this.deck = deck;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public String getAltColor() {
        return alt_color;
    }

    @Override
    public String toString() {
        // Leaves out image and alt_color, so two unequal hands can print alike.
        return "YourHand{" +
                "deck='" + deck + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        YourHand yourHand = (YourHand) o;

        if (deck != null ? !deck.equals(yourHand.deck) : yourHand.deck != null) return false;
        if (id != null ? !id.equals(yourHand.id) : yourHand.id != null) return false;
        if (name != null ? !name.equals(yourHand.name) : yourHand.name != null) return false;
        if (image != null ? !image.equals(yourHand.image): yourHand.image != null) return false;
        return !(alt_color != null ? !alt_color.equals(yourHand.alt_color) : yourHand.alt_color != null);

    }

    @Override
    public int hashCode() {
        // Mirrors equals over the same five fields, with 0 for null, so equal hands hash alike.
        int result = deck != null ? deck.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode(): 0);
        result = 31 * result + (alt_color != null ? alt_color.hashCode() : 0);
        return result;
    }

    /**
     * Parcelable requires this static field to rebuild instances. newArray only allocates an array
     * of the given size, filled with nulls.
     */
    public static final Creator<YourHand> CREATOR = new Creator<YourHand>() {
        @Override
        public YourHand createFromParcel(Parcel in) {
            return new YourHand(in);
        }

        @Override
        public YourHand[] newArray(int size) {
            return new YourHand[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract that the Parcel constructor reads back.
        dest.writeString(deck);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(alt_color);
    }
}
