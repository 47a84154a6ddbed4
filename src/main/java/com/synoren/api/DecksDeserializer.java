/*
 * Gson deserializer that turns a JSON object keyed by strings into a Decks holding one Watermark
 * per key, taken from each entry's nested "watermark" member.
 */
package com.synoren.api;

import com.synoren.api.model.systeminfo.Decks;
import com.synoren.api.model.systeminfo.Watermark;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class DecksDeserializer implements JsonDeserializer<Decks> {
    @Override public Decks deserialize(
            final JsonElement json,
            final Type typeOfT,
            final JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();

        // Sized to the entry count; for input {"a": {"watermark": {...}}} the map gets key "a"
        // with that inner object deserialized as a Watermark. Each value must itself be a JSON
        // object or getAsJsonObject throws, and its other members are ignored.
        Map<String, Watermark> maps = new HashMap<>(jsonObject.entrySet().size());
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {

            maps.put(
                    entry.getKey(),
                    (Watermark) context.deserialize(
                            entry.getValue().getAsJsonObject().get("watermark"),
                            Watermark.class));
        }

        return new Decks(maps);
    }
}
