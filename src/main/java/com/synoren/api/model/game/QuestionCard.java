/*
 * A Card subtype for prompt cards, with its own Parcelable.Creator so that parcels rebuild a
 * QuestionCard.
 */
package com.synoren.api.model.game;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionCard extends Card {

    /**
     * Only this no-argument constructor forces the QUESTION type; the full constructor passes
     * whatever type the caller gives on to Card.
     */
    public QuestionCard() {
        setType(Type.QUESTION);
    }

    public QuestionCard(String cardId, Type type, String text, String image, String altColor, String deckId,
                        String playerId, String playerName) {
        super(cardId, type, text, image, altColor, deckId, playerId, playerName);
    }

    protected QuestionCard(Parcel in) {
        super(in);
    }

    /**
     * Reads through Card's Parcel constructor, so Card defines the field order.
     */
    public static final Parcelable.Creator<QuestionCard> CREATOR = new Parcelable.Creator<QuestionCard>() {
        @Override
        public QuestionCard createFromParcel(Parcel source) {
            return new QuestionCard(source);
        }

        @Override
        public QuestionCard[] newArray(int size) {
            return new QuestionCard[size];
        }
    };

}
