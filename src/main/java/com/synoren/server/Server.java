package com.synoren.server;

import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.synoren.api.model.User;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.stats.PlayerStats;
import com.synoren.app.EvilApp;
import com.synoren.app.datastore.SystemMessagesDatastore;
import com.synoren.game.UserManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.socket.client.Ack;
import io.socket.client.Socket;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;
import timber.log.Timber;

/**
 * The game server's socket.io connection. Requests are events answered by an acknowledgement
 * (see ServerRequest); the server pushes game, chat, user and invitation updates, which the three
 * update streams emit on the socket's thread. Answers reach the callers on the main thread.
 */
public class Server {

    /**
     * Told on the main thread when the session is (again) established and when the socket drops.
     */
    public interface ServerStateListener {
        void onConnected();

        void onDisconnected();
    }

    // Requests, each answered by an acknowledgement.
    static final String AUTH = "auth";
    static final String SUBSCRIBE_GAME = "subscribeGame";
    static final String UNSUBSCRIBE_GAME = "unsubscribeGame";
    static final String JOIN_GAME = "joinGame";
    static final String LEAVE_GAME = "leaveGame";
    static final String GAME_RULES = "gameRules";
    static final String POST_GAME = "postGame";
    static final String FIND_RANDOM_GAME = "findRandomGame";
    static final String PLAY_AGAIN = "playAgain";
    static final String PUT_GAME_INFO = "putGameInfo";
    static final String READY = "ready";
    static final String PLAY_CARD = "playCard";
    static final String PLAY_WILD_CARD = "playWildCard";
    static final String DISCARD = "discard";
    static final String SNOOZE = "snooze";
    static final String CHAT = "chat";
    static final String MUTE = "mute";
    static final String FRIEND_INVITATION = "friendInvitation";
    static final String ACCEPT_INVITATION = "acceptInvitation";
    static final String REJECT_INVITATION = "rejectInvitation";
    static final String UNFRIEND = "unfriend";
    static final String USERS_FOR_ACCOUNTS = "usersForAccounts";
    static final String UNREGISTER_FACEBOOK = "unregisterFacebook";
    static final String UNREGISTER_CONTACTS = "unregisterContacts";
    static final String PUSH_DETAILS = "pushDetails";
    static final String PLAYER_STATS = "playerStats";
    // Pushes.
    static final String GAME_UPDATE = "gameUpdate";
    static final String USER_UPDATE = "userUpdate";
    static final String INVITATION_UPDATE = "invitationUpdate";

    /**
     * While the network is up but the server can't be reached, the outage notice shows at most
     * this often.
     */
    private static final long OUTAGE_NOTICE_INTERVAL = TimeUnit.MINUTES.toMillis(30);

    private final EvilApp app;
    private final ConnectivityManager connectivityManager;
    private final Gson gson;
    private final SystemMessagesDatastore datastore;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Subject<JSONObject, JSONObject> gamesUpdate = PublishSubject.<JSONObject>create().toSerialized();
    private final Subject<JSONObject, JSONObject> usersUpdate = PublishSubject.<JSONObject>create().toSerialized();
    private final Subject<JSONObject, JSONObject> invitationUpdate = PublishSubject.<JSONObject>create().toSerialized();

    private final Set<String> registeredGameIds = new LinkedHashSet<>();
    private final List<ServerStateListener> stateListeners = new CopyOnWriteArrayList<>();

    private volatile Socket socket;
    // Requests wait for the session's auth acknowledgement: the server may handle events out of order.
    private boolean signedIn;
    private final List<Runnable> awaitingSession = new ArrayList<>();

    public Server(EvilApp app, ConnectivityManager connectivityManager, Gson gson, SystemMessagesDatastore datastore) {
        this.app = app;
        this.connectivityManager = connectivityManager;
        this.gson = gson;
        this.datastore = datastore;
    }

    /**
     * Replaces any earlier connection. On every (re)connection the session cookie
     * ("evil_cookie=<value>") is sent first, then the registered games are subscribed again; after a
     * reconnection the user is refreshed, since updates pushed meanwhile were missed.
     */
    public synchronized void connect(final Socket socket, final String userId, final String accessToken, final UserManager userManager) {
        disconnect();
        this.socket = socket;
        final AtomicBoolean connectedBefore = new AtomicBoolean();
        socket.on(Socket.EVENT_CONNECT, args -> {
            JSONObject auth = new JSONObject();
            try {
                auth.put("user_id", userId).put("cookie", accessToken);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            socket.emit(AUTH, new Object[]{auth}, (Ack) ackArgs -> {
                JSONObject answer = answer(ackArgs);
                if (answer.has("error")) {
                    Timber.e("The game server refused the session: %s", answer.optString("error"));
                    return;
                }
                List<Runnable> waiting;
                synchronized (Server.this) {
                    signedIn = true;
                    waiting = new ArrayList<>(awaitingSession);
                    awaitingSession.clear();
                }
                for (Runnable request : waiting) {
                    request.run();
                }
                for (String gameId : registeredGameIds()) {
                    subscribeToGameRequest(gameId).transact();
                }
                if (connectedBefore.getAndSet(true)) {
                    userManager.refreshUser();
                }
                mainHandler.post(() -> {
                    for (ServerStateListener listener : stateListeners) {
                        listener.onConnected();
                    }
                });
            });
        });
        socket.on(Socket.EVENT_DISCONNECT, args -> {
            synchronized (Server.this) {
                signedIn = false;
            }
            mainHandler.post(() -> {
                for (ServerStateListener listener : stateListeners) {
                    listener.onDisconnected();
                }
            });
        });
        socket.on(Socket.EVENT_CONNECT_ERROR, args -> mainHandler.post(this::noticeOutage));
        socket.on(GAME_UPDATE, args -> publish(gamesUpdate, args));
        socket.on(USER_UPDATE, args -> publish(usersUpdate, args));
        socket.on(INVITATION_UPDATE, args -> publish(invitationUpdate, args));
        socket.connect();
    }

    /**
     * Whether a connection is open or being opened.
     */
    public boolean isConnected() {
        return socket != null;
    }

    public synchronized void disconnect() {
        signedIn = false;
        List<Runnable> waiting = new ArrayList<>(awaitingSession);
        awaitingSession.clear();
        if (socket != null) {
            socket.off();
            socket.disconnect();
            socket = null;
        }
        for (Runnable request : waiting) {
            request.run();
        }
    }

    /**
     * The server no longer accepts this version: says so and opens the app's store page.
     */
    public void handleForcedUpdate(String message) {
        Toast.makeText(app, message, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(app.getPackageManager()) != null) {
            app.startActivity(intent);
        }
    }

    /**
     * Only when the device has a network, so the failure is the server's.
     */
    private void noticeOutage() {
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        long now = System.currentTimeMillis();
        if (network != null && network.isConnected()
                && now - datastore.getLastOutageShown() > OUTAGE_NOTICE_INTERVAL) {
            datastore.putLastOutageShown(now);
            Toast.makeText(app, "The game server can't be reached right now. We'll keep trying.", Toast.LENGTH_LONG).show();
        }
    }

    private static void publish(Subject<JSONObject, JSONObject> stream, Object[] args) {
        if (args.length > 0 && args[0] instanceof JSONObject) {
            stream.onNext((JSONObject) args[0]);
        } else {
            Timber.w("Ignored a push without a JSON object");
        }
    }

    private static JSONObject answer(Object[] ackArgs) {
        return ackArgs.length > 0 && ackArgs[0] instanceof JSONObject ? (JSONObject) ackArgs[0] : new JSONObject();
    }

    /**
     * Sends one request, once the session is signed in; a request made with no connection fails at
     * once.
     */
    void send(final String event, final JSONObject params, final ServerRequest.OnServerResponseListener listener,
              final Action1<Throwable> errorListener) {
        Socket socket;
        synchronized (this) {
            socket = this.socket;
            if (socket != null && !signedIn) {
                awaitingSession.add(() -> send(event, params, listener, errorListener));
                return;
            }
        }
        if (socket == null) {
            fail(event, new IOException("Not connected to the game server"), errorListener);
            return;
        }
        socket.emit(event, new Object[]{params}, (Ack) args -> {
            final JSONObject answer = answer(args);
            if (answer.has("error")) {
                fail(event, new IOException(answer.optString("error")), errorListener);
            } else if (listener != null) {
                mainHandler.post(() -> listener.onResponse(answer));
            }
        });
    }

    private void fail(String event, Throwable error, Action1<Throwable> errorListener) {
        Timber.e(error, "Request %s failed", event);
        if (errorListener != null) {
            mainHandler.post(() -> errorListener.call(error));
        }
    }

    /**
     * Feeds a game into the games stream as if the server had pushed it.
     */
    void publishGame(JSONObject game) {
        gamesUpdate.onNext(game);
    }

    private <T> Observable<T> observe(final ServerRequest request, final Func1<JSONObject, T> result) {
        return Observable.<T>create(subscriber -> request
                .onResponse(json -> {
                    try {
                        subscriber.onNext(result.call(json));
                        subscriber.onCompleted();
                    } catch (Throwable e) {
                        subscriber.onError(e);
                    }
                })
                .onError(subscriber::onError)
                .transact());
    }

    private ServerRequest request(String event) {
        return new ServerRequest(this, event);
    }

    private ServerRequest gameRequest(String event, String gameId) {
        return request(event).param("game_id", gameId);
    }

    private static ServerRequest location(ServerRequest request, Location location) {
        return location == null ? request
                : request.param("latitude", location.getLatitude()).param("longitude", location.getLongitude());
    }

    // MARK: Streams of pushed updates ------------------------------------------------------------

    /**
     * Games (full, as the user sees them) and chats ({isChat, game_id, messages: the new ones}).
     */
    public Observable<JSONObject> getGamesUpdate() {
        return gamesUpdate.asObservable();
    }

    public Observable<JSONObject> getUsersUpdate() {
        return usersUpdate.asObservable();
    }

    /**
     * Each update holds the invitation under "invitation".
     */
    public Observable<JSONObject> getInvitationUpdate() {
        return invitationUpdate.asObservable();
    }

    // MARK: Games ---------------------------------------------------------------------------------

    /**
     * A screen showing this game keeps getting its updates, across reconnections, until
     * unregisterGameId. The server answers a subscription with the game, so a game that is
     * registered already is not subscribed again.
     */
    public void registerGameId(String gameId) {
        synchronized (registeredGameIds) {
            if (!registeredGameIds.add(gameId)) {
                return;
            }
        }
        subscribeToGameRequest(gameId).transact();
    }

    public void unregisterGameId(String gameId) {
        synchronized (registeredGameIds) {
            registeredGameIds.remove(gameId);
        }
        gameRequest(UNSUBSCRIBE_GAME, gameId).transact();
    }

    private List<String> registeredGameIds() {
        synchronized (registeredGameIds) {
            return new ArrayList<>(registeredGameIds);
        }
    }

    public void addServerStateListener(ServerStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeServerStateListener(ServerStateListener listener) {
        stateListeners.remove(listener);
    }

    public ServerRequest subscribeToGameRequest(String gameId) {
        return gameRequest(SUBSCRIBE_GAME, gameId);
    }

    /**
     * Answers with the game.
     */
    public ServerRequest joinGame(String gameId) {
        return gameRequest(JOIN_GAME, gameId);
    }

    public Observable<Game> joinGameObservable(String gameId) {
        return observe(joinGame(gameId), json -> gson.fromJson(json.toString(), Game.class));
    }

    public ServerRequest leaveGame(String gameId) {
        return gameRequest(LEAVE_GAME, gameId);
    }

    /**
     * Answers with the game's rules.
     */
    public ServerRequest getGameRules(String gameId) {
        return gameRequest(GAME_RULES, gameId);
    }

    /**
     * Starts a game of this mode; answers with it.
     */
    public ServerRequest postGames(Location location, String mode, boolean randomMatchmaking) {
        return location(request(POST_GAME).param("mode", mode).param("rm", randomMatchmaking), location);
    }

    /**
     * Seats the user in a random game of this mode; answers with it.
     */
    public ServerRequest findRandomGame(String mode) {
        return request(FIND_RANDOM_GAME).param("mode", mode);
    }

    /**
     * A new friends game with the last game's players, linked from it as its next game.
     */
    public Observable<Game> playAgainObservable(String lastGameId, String mode) {
        return observe(gameRequest(PLAY_AGAIN, lastGameId).param("mode", mode),
                json -> gson.fromJson(json.toString(), Game.class));
    }

    /**
     * Places the game, so that it is listed among the games near there.
     */
    public Observable<Void> putGameInfoObservable(String gameId, Location location) {
        return observe(location(gameRequest(PUT_GAME_INFO, gameId), location), json -> null);
    }

    public Observable<Void> readyObs(String gameId) {
        return observe(gameRequest(READY, gameId), json -> null);
    }

    /**
     * A player's answer, or the judge's pick among the answers.
     */
    public Observable<Void> playCardObs(String gameId, String cardId) {
        return observe(gameRequest(PLAY_CARD, gameId).param("card_id", cardId), json -> null);
    }

    public ServerRequest playWildCard(String gameId, String text) {
        return gameRequest(PLAY_WILD_CARD, gameId).param("text", text);
    }

    public ServerRequest discard(String gameId, List<String> cardIds) {
        return gameRequest(DISCARD, gameId).param("card_ids", new JSONArray(cardIds));
    }

    public ServerRequest snooze(String gameId, String participantId) {
        return gameRequest(SNOOZE, gameId).param("participant_id", participantId);
    }

    public ServerRequest putChatForGame(String gameId, String text) {
        return gameRequest(CHAT, gameId).param("text", text);
    }

    public Observable<Void> muteUserObservable(String gameId, String participantId, boolean muted) {
        return observe(gameRequest(MUTE, gameId).param("participant_id", participantId).param("muted", muted),
                json -> null);
    }

    // MARK: Friends and invitations ---------------------------------------------------------------

    public Observable<Void> postFriendInvitationObservable(String userId) {
        return observe(request(FRIEND_INVITATION).param("to", userId), json -> null);
    }

    /**
     * Answers with {"invitation": the invitation}.
     */
    public ServerRequest acceptInvitation(String invitationId) {
        return request(ACCEPT_INVITATION).param("invitation_id", invitationId);
    }

    public ServerRequest rejectInvitation(String invitationId) {
        return request(REJECT_INVITATION).param("invitation_id", invitationId);
    }

    /**
     * Answers with {"message": "OK"}.
     */
    public ServerRequest unfriend(String userId) {
        return request(UNFRIEND).param("user_id", userId);
    }

    /**
     * Which of these Facebook ids or phone numbers ("facebook" or "contacts") are players; answers
     * with {"array": [{_id, fb_id, phone_number}]}.
     */
    public ServerRequest usersForAccounts(String accountType, JSONArray accounts) {
        return request(USERS_FOR_ACCOUNTS).param("account_type", accountType).param("account_list", accounts);
    }

    public Observable<User> unregisterFacebookObservable() {
        return observe(request(UNREGISTER_FACEBOOK), json -> gson.fromJson(json.toString(), User.class));
    }

    public Observable<User> unregisterContactsObservable() {
        return observe(request(UNREGISTER_CONTACTS), json -> gson.fromJson(json.toString(), User.class));
    }

    // MARK: The user ------------------------------------------------------------------------------

    /**
     * The push endpoint and notification choices, given with param().
     */
    public ServerRequest putPushDetails() {
        return request(PUSH_DETAILS);
    }

    public Observable<PlayerStats> getPlayerStats(String playerId, Gson gson) {
        return observe(request(PLAYER_STATS).param("player_id", playerId),
                json -> gson.fromJson(json.toString(), PlayerStats.class));
    }
}
