/*
 * Gson adapter that flattens a picture object shaped like {"data":{"url":...}} into a
 * FacebookPicture holding just the url string.
 */
package com.synoren.api.model.friends;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class FacebookPictureDeserializer implements JsonDeserializer<FacebookPicture> {

    @Override
    public FacebookPicture deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        // A non-object input makes getAsJsonObject throw, and a missing data or url member leaves
        // a null in the chain, so the next call throws.
        return new FacebookPicture(jsonObject.getAsJsonObject("data").get("url").getAsString());
    }
}
