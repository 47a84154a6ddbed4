/*
 * Request body pairing a list of deck ids with a game id, sent as decks and game_id.
 */
package com.synoren.api.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PreferredDeckRequestBody {
    private final List<String> decks;
    @SerializedName(value = "game_id")
    private final String gameId;

    public PreferredDeckRequestBody(List<String> decks, String gameId) {
        this.decks = decks;
        this.gameId = gameId;
    }

}
