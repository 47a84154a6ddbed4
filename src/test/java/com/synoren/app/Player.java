package com.synoren.app;

import com.synoren.StandInRunner;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A player on the stand-in other than the app (or the app's user on another device), driven as a
 * client would drive it: REST with its session cookie, and socket.io requests after "auth".
 */
final class Player {

    final String id;
    final String name;
    private final String cookie;
    private final Socket socket;
    /**
     * The invitations pushed to this player.
     */
    final List<JSONObject> invitations = new CopyOnWriteArrayList<>();

    static Player register(String name) throws Exception {
        String[] player = StandInRunner.register(name);
        return new Player(player[0], name, player[1]);
    }

    Player(String id, String cookie) throws Exception {
        this(id, null, cookie);
    }

    private Player(String id, String name, String cookie) throws Exception {
        this.id = id;
        this.name = name;
        this.cookie = cookie;
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.query = "user_id=" + id;
        socket = IO.socket(System.getProperty(Endpoint.SOCKET_PROPERTY), options);
        socket.on("invitationUpdate", args -> invitations.add((JSONObject) args[0]));
        socket.connect();
        emit("auth", "user_id", id, "cookie", cookie);
    }

    void disconnect() {
        socket.disconnect();
    }

    /**
     * A request and its answer; a refusal fails.
     */
    JSONObject emit(String event, Object... keysAndValues) throws Exception {
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);
        socket.emit(event, new Object[]{json(keysAndValues)}, (Ack) args -> answers.add(args.length > 0 ? args[0] : new JSONObject()));
        JSONObject answer = (JSONObject) answers.poll(10, TimeUnit.SECONDS);
        if (answer == null || answer.has("error")) {
            throw new IllegalStateException(event + ": " + (answer == null ? "no answer" : answer.getString("error")));
        }
        return answer;
    }

    JSONObject post(String path, Object... keysAndValues) throws Exception {
        return call(new Request.Builder().url(System.getProperty(Endpoint.ENDPOINT_PROPERTY) + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json(keysAndValues).toString())));
    }

    /**
     * The game as this player sees it.
     */
    JSONObject game(String gameId) throws Exception {
        JSONArray games = new JSONArray(body(new Request.Builder().url(System.getProperty(Endpoint.ENDPOINT_PROPERTY) + "games")));
        for (int i = 0; i < games.length(); i++) {
            if (games.getJSONObject(i).getString("game_id").equals(gameId)) {
                return games.getJSONObject(i);
            }
        }
        throw new IllegalStateException("Not in game " + gameId);
    }

    /**
     * This player's hand, as joining the game answers it.
     */
    JSONArray hand(String gameId) throws Exception {
        return emit("joinGame", "game_id", gameId).getJSONArray("your_hand");
    }

    String nearby(double latitude, double longitude) throws Exception {
        return body(new Request.Builder().url(System.getProperty(Endpoint.ENDPOINT_PROPERTY)
                + "nearbyGames?latitude=" + latitude + "&longitude=" + longitude));
    }

    String postGame() throws Exception {
        return emit("postGame", "mode", "friend").getString("game_id");
    }

    /**
     * The others take seats in this player's new game; once the stand-in players have sat down
     * too, everyone readies up and the game starts.
     */
    void start(String gameId, Player... others) throws Exception {
        for (Player other : others) {
            other.emit("joinGame", "game_id", gameId);
        }
        StandInRunner.await(() -> game(gameId).getJSONArray("participants").length() >= 3);
        emit("ready", "game_id", gameId);
        for (Player other : others) {
            other.emit("ready", "game_id", gameId);
        }
        StandInRunner.await(() -> !game(gameId).getString("game_state").equals("new"));
    }

    /**
     * Plays the first card of this player's hand.
     */
    void playFirstCard(String gameId) throws Exception {
        String card = game(gameId).getJSONArray("your_hand").getJSONObject(0).getString("id");
        emit("playCard", "game_id", gameId, "card_id", card);
    }

    /**
     * As the judge, once every answer is in, picks the one this player played, or else one of
     * another.
     */
    void pick(String gameId, String playerId, boolean theirs) throws Exception {
        StandInRunner.await(() -> game(gameId).getString("game_state").equals("judging"));
        JSONArray answers = game(gameId).getJSONArray("answers");
        for (int i = 0; i < answers.length(); i++) {
            if (answers.getJSONObject(i).getString("player_id").equals(playerId) == theirs) {
                emit("playCard", "game_id", gameId, "card_id", answers.getJSONObject(i).getString("id"));
                return;
            }
        }
        throw new IllegalStateException("No answer of " + playerId);
    }

    private String body(Request.Builder request) throws IOException {
        try (Response response = new OkHttpClient().newCall(request.header("Cookie", cookie).build()).execute()) {
            return response.body().string();
        }
    }

    private JSONObject call(Request.Builder request) throws Exception {
        return new JSONObject(body(request));
    }

    private static JSONObject json(Object... keysAndValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }
}
