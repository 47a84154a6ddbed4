/*
 * Gson deserializer that reads the invitation member of a top-level JSON object and hands its
 * conversion to Invitation's normal field mapping.
 */
package com.synoren.api.model.invitation;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class InvitationResponseDeserializer implements JsonDeserializer<InvitationResponse> {
    @Override
    public InvitationResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Throws IllegalStateException when the payload is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();

        JsonElement invitation = jsonObject.getAsJsonObject().get("invitation");

        return new InvitationResponse(context.deserialize(invitation, Invitation.class));
    }
}
