/*
 * Card subtype that marks itself as an answer when built without arguments and has its own
 * Parcelable Creator, so unparcelling through CREATOR yields AnswerCard instances.
 */
package com.synoren.api.model.game;

import android.os.Parcel;

public class AnswerCard extends Card {

    public AnswerCard() {
        super();
        setType(Type.ANSWER);
    }

    /**
     * This constructor keeps the given type unchanged, so a card built here need not have type
     * ANSWER.
     */
    public AnswerCard(String id, Type type, String name, String image, String altColor,
                      String deck, String playerId, String playerName) {
        super(id, type, name, image, altColor, deck, playerId, playerName);
    }

    /**
     * Reads the same field layout that Card writes, so an AnswerCard round-trips through a Parcel
     * like any Card.
     */
    protected AnswerCard(Parcel in) {
        super(in);
    }

    public static final Creator<AnswerCard> CREATOR = new Creator<AnswerCard>() {
        @Override
        public AnswerCard createFromParcel(Parcel source) {
            return new AnswerCard(source);
        }

        @Override
        public AnswerCard[] newArray(int size) {
            return new AnswerCard[size];
        }
    };
}
