/*
 * Registers a user through StandInRunner, connects Server with it and checks both its callback and
 * Rx request styles. A new game is requested before the socket is up; its answer must reach the
 * handler on the main looper, and the games-update stream must later carry that game with three
 * participants. Completion and error of Rx requests are checked last. tearDown disconnects so no
 * socket outlives a test.
 */
package com.synoren.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.synoren.StandInRunner;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.systeminfo.Modes;
import com.synoren.app.Endpoint;
import com.synoren.app.EvilApp;
import com.synoren.app.datastore.SystemMessagesDatastore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(StandInRunner.class)
public class ServerTest {

    private Server server;

    @After
    public void tearDown() {
        // server stays null if the test fails before it is built.
        if (server != null) {
            server.disconnect();
        }
    }

    @Test
    public void requestsAreAnsweredOnTheMainThreadAndGameUpdatesArePushed() throws Exception {
        // user[0] is also the player id, compared below with the game's first active participant.
        String[] user = StandInRunner.register("Ann");
        EvilApp app = (EvilApp) RuntimeEnvironment.getApplication();
        server = new Server(app, (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE),
                new Gson(), new SystemMessagesDatastore(app));
        // A copy-on-write list lets the await loop iterate while pushes may still be added from
        // another thread.
        List<JSONObject> pushes = new CopyOnWriteArrayList<>();
        server.getGamesUpdate().subscribe(pushes::add);
        server.connect(new SocketFactory().getSocket(new Endpoint(), user[0]), user[0], user[1], null);

        // Sent before the socket is up: it follows the session's auth event.
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        AtomicReference<Looper> answeredOn = new AtomicReference<>();
        server.postGames(null, Modes.FRIEND, false).onResponse(json -> {
            // The looper is captured inside the handler, since only there can the answering thread
            // be seen.
            answeredOn.set(Looper.myLooper());
            answer.set(json);
        }).transact();
        StandInRunner.await(() -> answer.get() != null);
        Game game = new Gson().fromJson(answer.get().toString(), Game.class);
        assertEquals(Game.GameState.NEW, game.getState());
        assertEquals(user[0], game.getActiveParticipants().iterator().next().getId());
        assertSame(Looper.getMainLooper(), answeredOn.get());

        // The stand-in seats two stand-in players and pushes the game.
        StandInRunner.await(() -> {
            for (JSONObject push : pushes) {
                JSONArray participants = push.optJSONArray("participants");
                // Matched by game id because pushes may concern other games; three participants
                // are the user plus the two seated.
                if (game.getGameId().equals(push.optString("game_id")) && participants != null && participants.length() == 3) {
                    return true;
                }
            }
            return false;
        });

        // An Rx request completes with the answer, and an error answer fails it.
        AtomicReference<Object> ready = new AtomicReference<>();
        // Each subscriber stores either the error or "done", so the wait ends either way and the
        // asserts tell which happened.
        server.readyObs(game.getGameId()).subscribe(v -> { }, ready::set, () -> ready.set("done"));
        AtomicReference<Object> bogus = new AtomicReference<>();
        // An unknown card id makes the server answer with an error, which must fail the
        // Observable.
        server.playCardObs(game.getGameId(), "no-such-card").subscribe(v -> { }, bogus::set, () -> bogus.set("done"));
        StandInRunner.await(() -> ready.get() != null && bogus.get() != null);
        assertEquals("done", ready.get());
        assertTrue(bogus.get() instanceof Throwable);
    }
}
