package com.synoren.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.synoren.api.model.friends.FacebookPicture;
import com.synoren.api.model.friends.FacebookPictureDeserializer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class GsonAdaptersTest {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(FacebookPicture.class, new FacebookPictureDeserializer())
            .create();

    @Test
    public void facebookPictureIsFlattenedFromItsDataObject() {
        FacebookPicture picture = gson.fromJson("{\"data\":{\"url\":\"http://pic/1.png\",\"is_silhouette\":false}}", FacebookPicture.class);
        assertEquals("http://pic/1.png", picture.getUrl());
    }

    @Test
    public void facebookPictureWithoutDataFailsTheParse() {
        try {
            gson.fromJson("{\"url\":\"http://pic/1.png\"}", FacebookPicture.class);
            fail("a picture without its data object must not parse");
        } catch (NullPointerException | JsonParseException expected) {
            // the deserializer reads data.url and throws when it is absent
        }
    }
}
