/*
 * Parses JSON shaped like the server's answers through the app's configured Gson. It checks that
 * each custom adapter unwraps or maps its shape into the model the app reads. A second test feeds
 * shapes that lack the expected nesting and requires every parse to throw.
 */
package com.synoren.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synoren.api.model.friends.FacebookPicture;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.invitation.Invitation;
import com.synoren.api.model.invitation.InvitationResponse;
import com.synoren.api.model.systeminfo.Decks;
import com.synoren.api.serveraction.ServerActionResponse;
import com.synoren.app.dagger.EvilAppModule;
import com.synoren.util.MaybeUser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The type adapters that the app's Gson (EvilAppModule.provideGson) registers.
 */
public class GsonAdaptersTest {

    /**
     * Built from the same provider the app uses, so these tests exercise exactly the adapters the
     * app registers.
     */
    private final Gson gson = new EvilAppModule(null).provideGson();

    @Test
    public void adaptersReadTheServersShapes() {
        // Deck entries are keyed by id, and the name lives inside the nested watermark object.
        Decks decks = gson.fromJson("{\"classic\":{\"watermark\":{\"color\":\"#ff0000\",\"name\":\"Classic\"},\"price\":3}}", Decks.class);
        assertEquals("Classic", decks.get().get("classic").getName());

        Game game = gson.fromJson("{\"game_id\":\"g\",\"game_type\":\"swap\"}", Game.class);
        // The wire value "swap" maps to BIZARRO; a value with no mapping, such as "tournament",
        // becomes UNKNOWN rather than failing.
        assertEquals(Game.GameType.BIZARRO, game.getGameType());
        assertEquals(Game.GameType.UNKNOWN, gson.fromJson("{\"game_type\":\"tournament\"}", Game.class).getGameType());
        // Serializing goes back to the wire name, so the mapping holds in both directions.
        assertEquals("\"swap\"", gson.toJson(Game.GameType.BIZARRO));

        // The invitation sits under an "invitation" key, and the adapter unwraps it. A body
        // without that key gives null rather than an error.
        Invitation invitation = gson.fromJson("{\"invitation\":{\"_id\":\"i1\",\"state\":\"pending\",\"type\":\"game\",\"game_id\":\"g\"}}",
                InvitationResponse.class).getInvitation();
        assertEquals("i1", invitation.getId());
        assertEquals(Invitation.InvitationType.GAME, invitation.getType());
        assertNull(gson.fromJson("{}", InvitationResponse.class).getInvitation());

        // The picture URL is nested under "data", as in the Facebook picture shape.
        assertEquals("http://pic/1.png", gson.fromJson("{\"data\":{\"url\":\"http://pic/1.png\"}}", FacebookPicture.class).getUrl());

        // The generic TypeToken keeps the type argument, so the adapter can tell the two payloads
        // apart: an object with user_id is read as a user, otherwise as the wrapped object.
        MaybeUser<ServerActionResponse> user = gson.fromJson("{\"user_id\":\"u1\",\"name\":\"Ann\"}",
                new TypeToken<MaybeUser<ServerActionResponse>>() {}.getType());
        assertTrue(user.isUser());
        assertEquals("u1", user.getUser().getUserId());
        MaybeUser<ServerActionResponse> message = gson.fromJson("{\"title\":\"Hi\",\"message\":\"Done\"}",
                new TypeToken<MaybeUser<ServerActionResponse>>() {}.getType());
        assertFalse(message.isUser());
        assertEquals("Done", message.getObject().message);
    }

    @Test
    public void malformedShapesFailTheParse() {
        // Each malformed string pairs by index with the type in the next array: a URL without its
        // "data" wrapper, and a deck whose value is a string instead of an object.
        String[] malformed = {"{\"url\":\"http://pic/1.png\"}", "{\"classic\":\"no watermark object\"}"};
        Class<?>[] types = {FacebookPicture.class, Decks.class};
        for (int i = 0; i < malformed.length; i++) {
            try {
                gson.fromJson(malformed[i], types[i]);
                // Reached only if the parse returned, so a parse that succeeds fails the test; the
                // RuntimeException catch below absorbs the expected failure.
                fail(types[i].getSimpleName() + " must not parse " + malformed[i]);
            } catch (RuntimeException expected) {
                // the adapters read their nested objects without checks
            }
        }
    }
}
