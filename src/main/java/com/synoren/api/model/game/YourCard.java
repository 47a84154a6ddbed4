/*
 * A Card subtype for cards in the player's hand, rebuilt from a Parcel as a YourCard.
 */
package com.synoren.api.model.game;

import android.os.Parcel;
import android.os.Parcelable;

public class YourCard extends Card {
    /**
     * Sets YOUR_HAND here; the full constructor keeps the caller's type instead.
     */
    public YourCard() {
        setType(Type.YOUR_HAND);
    }

    public YourCard(String cardId, Type type, String text, String image, String altColor, String deckId, String playerId, String playerName) {
        super(cardId, type, text, image, altColor, deckId, playerId, playerName);
    }

    /**
     * Card's Parcel constructor defines the field order.
     */
    protected YourCard(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<YourCard> CREATOR = new Parcelable.Creator<YourCard>() {
        @Override
        public YourCard createFromParcel(Parcel source) {
            return new YourCard(source);
        }

        @Override
        public YourCard[] newArray(int size) {
            return new YourCard[size];
        }
    };
}
