/*
 * Gson adapter that converts Game.GameType to and from its wire strings. The three string
 * constants are shared by both switches, so reading and writing use the same spellings.
 */
package com.synoren.api;

import com.synoren.api.model.game.Game;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GameTypeDeserializer
        implements JsonDeserializer<Game.GameType>, JsonSerializer<Game.GameType> {

    public static final String BLITZ_STRING = "blitz";
    public static final String SURVIVOR_STRING = "survivor";
    /**
     * BIZARRO is read and written as "swap", not as its enum name.
     */
    public static final String BIZARRO_STRING = "swap";

    @Override public Game.GameType deserialize(
            final JsonElement json,
            final Type typeOfT,
            final JsonDeserializationContext context) throws JsonParseException {

        // Any string other than the three constants, including case variants such as "Blitz", maps
        // to UNKNOWN instead of failing.
        switch (json.getAsString()) {
            case BLITZ_STRING:
                return Game.GameType.BLITZ;
            case SURVIVOR_STRING:
                return Game.GameType.SURVIVOR;
            case BIZARRO_STRING:
                return Game.GameType.BIZARRO;
            default:
                return Game.GameType.UNKNOWN;
        }
    }

    @Override public JsonElement serialize(
            final Game.GameType src,
            final Type typeOfSrc,
            final JsonSerializationContext context) {
        switch (src) {
            case BLITZ:
                return new JsonPrimitive(BLITZ_STRING);
            case SURVIVOR:
                return new JsonPrimitive(SURVIVOR_STRING);
            case BIZARRO:
                return new JsonPrimitive(BIZARRO_STRING);
            // UNKNOWN and any other constant serialize as JSON null, so an unrecognised value read
            // in, e.g. "duel", goes back out as null rather than its original string.
            default:
                return JsonNull.INSTANCE;

        }
    }
}
