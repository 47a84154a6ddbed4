package standin;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A plain stand-in for the game's server, so that the app can run and be tested without the real
 * one. One program that keeps everything in memory and forgets it on exit:
 * - the REST API of the app's api/EvilApi.java on the first port (the JDK's HttpServer). register
 *   and login set the session cookie evil_cookie (Path=/); every other call reads it;
 * - socket.io (netty-socketio) on the second port, by default the next one: the requests of the
 *   app's server/Server.java, each answered by an acknowledgement, after an "auth" event that names
 *   the user and the session cookie; pushes of game, chat, user and invitation updates go to the
 *   users concerned;
 * - the game itself (Table), with the cards of deck.txt, and stand-in players who take the seats a
 *   game still needs, ready up, play their first card and judge the first answer.
 * Money is never taken here: a purchase that names a store receipt is answered as unverified
 * (product.fake) unless a test has called paid(receipt).
 * Alone: java -cp <test classpath> standin.GameServer 8080 [8081]
 */
public final class GameServer {

    static final List<String> FRIEND_MODES = Arrays.asList("friend", "survivor_friends", "swap-friends");
    static final List<String> RANDOM_MODES = Arrays.asList("blitz", "survivor", "swap");
    static final int RANDOM_GAME_COST = 1;
    static final int ROUND_SECONDS = 60;
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
    private static GameServer running;

    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    static final class User {
        final String id;
        final boolean bot;
        String name;
        String avatar;
        String fbId;
        String phone;
        int cake = 3;
        int coins = 50;
        int won;
        int lost;
        final Set<String> flags = new HashSet<>();
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> decks = new LinkedHashSet<>();
        List<String> preferredDecks = new ArrayList<>();
        final Map<String, Object> push = map("pushChats", true, "pushDailyCakes", true, "pushGames", true,
                "pushInvitations", true, "pushTurnReminders", true, "endpoint", null, "client", "android", "badge", 0);

        User(String id, String name, boolean bot) {
            this.id = id;
            this.name = name;
            this.bot = bot;
        }
    }

    static final class Invitation {
        final String id = "i" + UUID.randomUUID().toString().substring(0, 8);
        final String type;
        final User from;
        final User to;
        final String gameId;
        String state = "pending";
        long modified = System.currentTimeMillis();

        Invitation(String type, User from, User to, String gameId) {
            this.type = type;
            this.from = from;
            this.to = to;
            this.gameId = gameId;
        }

        Map<String, Object> json() {
            return map("_id", id, "state", state, "type", type, "from", map("_id", from.id, "username", from.name,
                    "avatar", from.avatar), "to", map("_id", to.id, "username", to.name, "avatar", to.avatar),
                    "modified", modified, "game_id", gameId);
        }
    }

    interface Event {
        Object handle(SocketIOClient client, User user, Map<String, Object> data);
    }

    final List<String[]> cards = new ArrayList<>();
    /**
     * Points that win a game; a test may lower it.
     */
    public volatile int winningPoints = 7;
    /**
     * How long the stand-in players take to move; a test may change it.
     */
    public volatile long botDelayMillis = 300;
    /**
     * Whether the system info offers the beta; a test may change it.
     */
    public volatile boolean showBeta;
    /**
     * While set, this version of the app is no longer served: every user answer carries this
     * message as ea_forced_update. A test may set it.
     */
    public volatile String forcedUpdate;
    /**
     * The Domain the session cookie is set for; null sets it for the host asked. A test may set it.
     */
    public volatile String cookieDomain;
    /**
     * Whether system info hides the season pass; a test may set it.
     */
    public volatile boolean seasonPassHidden;

    private final int restPort;
    private final int socketPort;
    private final String base;
    private final Gson gson = new Gson();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<String, Invitation> invitations = new LinkedHashMap<>();
    private final Set<String> paidReceipts = new HashSet<>();
    private final Set<String> usedReceipts = new HashSet<>();
    private final Set<String> claims = new HashSet<>();
    private final List<Map<String, Object>> store = new ArrayList<>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stand-in clock");
        thread.setDaemon(true);
        return thread;
    });
    private HttpServer http;
    private SocketIOServer io;
    private int botCount;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        GameServer server = start(port, args.length > 1 ? Integer.parseInt(args[1]) : port + 1);
        System.out.println("Stand-in game server: REST on " + server.base + ", socket.io on port " + server.socketPort);
    }

    /**
     * The one stand-in of this JVM, started on free ports the first time.
     */
    public static synchronized GameServer startOnce() throws IOException {
        if (running == null) {
            running = start(freePort(), freePort());
        }
        return running;
    }

    public static GameServer start(int restPort, int socketPort) throws IOException {
        GameServer server = new GameServer(restPort, socketPort);
        server.http = HttpServer.create(new InetSocketAddress("localhost", restPort), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        Configuration config = new Configuration();
        config.setHostname("localhost");
        config.setPort(socketPort);
        server.io = new SocketIOServer(config);
        server.events();
        server.io.start();
        return server;
    }

    /**
     * The whole body of a request.
     */
    static ByteArrayOutputStream requestBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes;
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private GameServer(int restPort, int socketPort) throws IOException {
        this.restPort = restPort;
        this.socketPort = socketPort;
        base = "http://localhost:" + restPort + "/";
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                GameServer.class.getResourceAsStream("deck.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    cards.add(line.split(" ", 3));
                }
            }
        }
        store.add(item("alldecks0.android.com.synoren.synoren", "deck_header", "All Decks", null, "money", "count", 3));
        store.add(item("office", "deck", "Office Life", 50, "coins", "category", "new",
                "preview_cards", Arrays.asList("Reply-all chaos.", "A broken stapler."), "count", 11,
                "color1", "3366cc", "color2", "1a3366"));
        store.add(item("party", "deck", "Party Time", 3, "cake", "category", "classic", "count", 6,
                "color1", "cc3366", "color2", "661a33"));
        store.add(item("partner", "deck", "Partner Deck", null, "app", "app_id", "com.example.partner", "category", "classic",
                "count", 5, "color1", "33aa66", "color2", "1a5533"));
        store.add(item("cake10", "cake", "10 Cake", 100, "coins", "amount", 10));
        store.add(item("cake50.android.com.synoren.synoren", "cake", "50 Cake", null, "money", "amount", 50));
        store.add(item("coins100", "coins", "100 Coins", 2, "cake", "amount", 100));
        store.add(item("coins500.android.com.synoren.synoren", "coins", "500 Coins", null, "money", "amount", 500));
        store.add(item("pass0.android.com.synoren.synoren", "pass", "Free Pass", null, "money"));
        store.add(item("doublestuff.android.com.synoren.synoren", "powerup", "Double Stuff", null, "money"));
        store.add(item("adfree.android.com.synoren.synoren", "powerup", "No Ads", null, "money"));
        store.add(item("bighand", "powerup", "Big Hand", 200, "coins"));
        store.add(item("biggerhands", "powerup", "Bigger Hands", 400, "coins", "prereqs", Arrays.asList("bighand")));
        store.add(item("unlimited_snoozes", "powerup", "Unlimited Snoozes", 300, "coins"));
        store.add(item("tshirt", "physical-gift", "T-Shirt", null, "website", "url", base + "shop", "amount", 1, "store_height", 0));
    }

    public int getRestPort() {
        return restPort;
    }

    public int getSocketPort() {
        return socketPort;
    }

    /**
     * For tests only: the store has been paid for this receipt.
     */
    public synchronized void paid(String receipt) {
        paidReceipts.add(receipt);
    }

    /**
     * For tests only: a player as the stand-in has it now, as the app is sent it, read without
     * telling anyone.
     */
    public synchronized Map<String, Object> player(String id) {
        return userJson(user(id));
    }

    public void stop() {
        io.stop();
        http.stop(0);
        clock.shutdownNow();
    }

    // MARK: Helpers -------------------------------------------------------------------------------

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String iso(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private Map<String, Object> item(String id, String type, String title, Integer price, String currency, Object... more) {
        Map<String, Object> item = map("id", id, "type", type, "title", title, "description", title + ", from the stand-in store.",
                "price", price, "price_currency", currency, "image", base + "images/" + id + ".png",
                "picker_image", base + "images/" + id + ".png", "sort_order", store.size(), "hidden", false,
                "retail", "money".equals(currency) ? map("iap", id) : null, "color1", "cc3366", "color2", "3366cc");
        item.putAll(map(more));
        return item;
    }

    private static String string(Map<String, Object> data, String key) {
        Object value = data.get(key);
        return value == null ? null : value instanceof Number && ((Number) value).doubleValue() % 1 == 0
                ? String.valueOf(((Number) value).longValue()) : String.valueOf(value);
    }

    private Table table(Map<String, Object> data) {
        Table table = tables.get(string(data, "game_id"));
        if (table == null) {
            throw new Fail("No such game.");
        }
        return table;
    }

    private User user(String id) {
        User user = users.get(id);
        if (user == null) {
            throw new Fail("No such player.");
        }
        return user;
    }

    private static void check(String error) {
        if (error != null) {
            throw new Fail(error);
        }
    }

    Map<String, Object> userJson(User user) {
        List<Object> friends = new ArrayList<>();
        for (String id : user.friends) {
            User friend = users.get(id);
            friends.add(map("_id", friend.id, "name", friend.name, "avatar", friend.avatar));
        }
        Map<String, Object> json = map("user_id", user.id, "name", user.name, "avatar", user.avatar, "cake", user.cake,
                "coins", user.coins, "friends", friends, "fb_id", user.fbId, "decks", new ArrayList<>(user.decks),
                "preferred_decks", user.preferredDecks, "push", user.push,
                "phone", user.phone == null ? null : map("number", user.phone, "verification_code", 0, "verified", true));
        for (String flag : Arrays.asList("season_pass", "big_hand", "bigger_hand", "adfree", "unlimited_snoozes",
                "double_stuff", "all_decks")) {
            json.put(flag, user.flags.contains(flag));
        }
        if (forcedUpdate != null) {
            json.put("ea_forced_update", map("message", forcedUpdate));
        }
        return json;
    }

    int extraCards(String userId) {
        User user = users.get(userId);
        return user == null ? 0 : user.flags.contains("bigger_hand") ? 2 : user.flags.contains("big_hand") ? 1 : 0;
    }

    int roundSeconds() {
        return ROUND_SECONDS;
    }

    // MARK: Pushes and the stand-in players ------------------------------------------------------

    private void pushUser(User user) {
        io.getRoomOperations("u:" + user.id).sendEvent("userUpdate", userJson(user));
    }

    private void pushInvitation(Invitation invitation) {
        for (User user : Arrays.asList(invitation.from, invitation.to)) {
            io.getRoomOperations("u:" + user.id).sendEvent("invitationUpdate", map("invitation", invitation.json()));
        }
    }

    /**
     * Its players, and whoever watches it (subscribed), each by user.
     */
    private Set<String> audience(Table table) {
        Set<String> ids = new LinkedHashSet<>();
        for (Table.Seat seat : table.seats) {
            ids.add(seat.id);
        }
        for (Table.Seat seat : table.snoozed) {
            ids.add(seat.id);
        }
        for (SocketIOClient client : io.getRoomOperations("g:" + table.id).getClients()) {
            if (client.get("user") != null) {
                ids.add(client.get("user"));
            }
        }
        ids.removeAll(table.left);
        return ids;
    }

    void pushChat(Table table, Map<String, Object> message) {
        for (String id : audience(table)) {
            io.getRoomOperations("u:" + id).sendEvent("gameUpdate",
                    map("isChat", true, "game_id", table.id, "messages", Arrays.asList(message)));
        }
    }

    /**
     * Pushes the game to its audience and gives the stand-in players and the round's clock their
     * turn.
     */
    private void changed(Table table) {
        for (String id : audience(table)) {
            io.getRoomOperations("u:" + id).sendEvent("gameUpdate", table.view(id));
        }
        clock.schedule(() -> {
            synchronized (this) {
                if (fill(table) || table.botsAct()) {
                    changed(table);
                }
            }
        }, botDelayMillis, TimeUnit.MILLISECONDS);
        if (table.deadline > 0) {
            long deadline = table.deadline;
            clock.schedule(() -> {
                synchronized (this) {
                    if (table.deadline == deadline && !table.over()) {
                        table.deadline = 0;
                        table.timeUp();
                        changed(table);
                    }
                }
            }, Math.max(0, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Seats stand-in players in a new game that is short of players, while a player waits in it.
     */
    private boolean fill(Table table) {
        boolean seated = false;
        while (table.state.equals("new") && table.seats.size() < (Integer) table.rules.get("players-start")
                && table.seats.stream().anyMatch(seat -> !seat.bot)) {
            botCount++;
            User bot = new User("bot" + botCount, "Stand-in " + botCount, true);
            bot.avatar = base + "images/bot.png";
            users.put(bot.id, bot);
            Table.Seat seat = new Table.Seat(bot.id, bot.name, bot.avatar, true);
            seat.decks.add("base");
            table.sit(seat);
            seated = true;
        }
        return seated;
    }

    private Map<String, Object> sit(Table table, User user) {
        if (table.seat(user.id) == null) {
            if (!table.state.equals("new") || table.seats.size() >= Table.MAX_SEATS) {
                throw new Fail("This game has already started.");
            }
            Table.Seat seat = new Table.Seat(user.id, user.name, user.avatar, false);
            seat.decks = user.preferredDecks.isEmpty() ? new ArrayList<>(Arrays.asList("base")) : user.preferredDecks;
            table.sit(seat);
            table.left.remove(user.id);
            changed(table);
        } else if (table.wake(user.id)) {
            changed(table);
        }
        return table.view(user.id);
    }

    private Table newTable(String mode) {
        Table table = new Table(this, "g" + UUID.randomUUID().toString().substring(0, 8), mode);
        tables.put(table.id, table);
        return table;
    }

    void gameOver(Table table) {
        List<Table.Seat> all = new ArrayList<>(table.seats);
        all.addAll(table.snoozed);
        for (Table.Seat seat : all) {
            User user = users.get(seat.id);
            if (user.bot || table.winnerUltimate == null) {
                continue;
            }
            if (seat.id.equals(table.winnerUltimate)) {
                user.won++;
                user.cake += (Integer) table.rules.get("cake-reward");
                user.coins += (Integer) table.rules.get("coin-reward");
            } else {
                user.lost++;
            }
            pushUser(user);
        }
    }

    // MARK: Socket.io -----------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private void on(String name, Event event) {
        io.addEventListener(name, Map.class, (SocketIOClient client, Map data, AckRequest ack) -> {
            Object answer;
            synchronized (this) {
                String userId = client.get("user");
                try {
                    answer = userId == null && !name.equals("auth") ? map("error", "Not signed in.")
                            : event.handle(client, userId == null ? null : users.get(userId), data);
                } catch (RuntimeException e) {
                    answer = map("error", e.getMessage());
                }
            }
            if (ack.isAckRequested()) {
                ack.sendAckData(answer == null ? map() : answer);
            }
        });
    }

    private void events() {
        on("auth", (client, nobody, data) -> {
            String userId = sessions.get(cookie(string(data, "cookie")));
            String named = client.getHandshakeData().getSingleUrlParam("user_id");
            if (userId == null || !userId.equals(string(data, "user_id")) || (named != null && !named.equals(userId))) {
                throw new Fail("Unknown session.");
            }
            client.set("user", userId);
            client.joinRoom("u:" + userId);
            return null;
        });
        on("subscribeGame", (client, user, data) -> {
            Table table = table(data);
            client.joinRoom("g:" + table.id);
            client.sendEvent("gameUpdate", table.view(user.id));
            return null;
        });
        on("unsubscribeGame", (client, user, data) -> {
            client.leaveRoom("g:" + string(data, "game_id"));
            return null;
        });
        on("joinGame", (client, user, data) -> sit(table(data), user));
        on("leaveGame", (client, user, data) -> {
            Table table = table(data);
            table.leave(user.id);
            changed(table);
            return null;
        });
        on("gameRules", (client, user, data) -> table(data).rules);
        on("postGame", (client, user, data) -> {
            String mode = string(data, "mode");
            Table table = newTable(FRIEND_MODES.contains(mode) ? mode : "friend");
            if (data.get("latitude") != null) {
                table.latitude = ((Number) data.get("latitude")).doubleValue();
                table.longitude = ((Number) data.get("longitude")).doubleValue();
            }
            return sit(table, user);
        });
        on("findRandomGame", (client, user, data) -> {
            String mode = RANDOM_MODES.contains(string(data, "mode")) ? string(data, "mode") : "blitz";
            if (!user.flags.contains("season_pass")) {
                if (user.cake < RANDOM_GAME_COST) {
                    throw new Fail("Not enough cake.");
                }
                user.cake -= RANDOM_GAME_COST;
                pushUser(user);
            }
            for (Table table : tables.values()) {
                if (table.random && table.mode.equals(mode) && table.state.equals("new") && table.seat(user.id) == null) {
                    return sit(table, user);
                }
            }
            return sit(newTable(mode), user);
        });
        on("playAgain", (client, user, data) -> {
            Table last = table(data);
            String mode = string(data, "mode");
            Table next = newTable(FRIEND_MODES.contains(mode) ? mode : FRIEND_MODES.contains(last.mode) ? last.mode : "friend");
            last.nextGameId = next.id;
            last.touch();
            changed(last);
            return sit(next, user);
        });
        on("putGameInfo", (client, user, data) -> {
            Table table = table(data);
            table.latitude = ((Number) data.get("latitude")).doubleValue();
            table.longitude = ((Number) data.get("longitude")).doubleValue();
            return null;
        });
        on("ready", (client, user, data) -> move(table(data), table(data).ready(user.id)));
        on("playCard", (client, user, data) -> move(table(data), table(data).play(user.id, string(data, "card_id"))));
        on("playWildCard", (client, user, data) -> {
            Table table = table(data);
            Table.Seat seat = table.seat(user.id);
            int price = seat == null ? 0 : seat.wildPrice;
            afford(user, price);
            check(table.wild(user.id, string(data, "text")));
            pay(user, price);
            return move(table, null);
        });
        on("discard", (client, user, data) -> {
            Table table = table(data);
            int price = (Integer) table.rules.get("discard-price") * ((List<String>) data.get("card_ids")).size();
            afford(user, price);
            check(table.discard(user.id, (List<String>) data.get("card_ids")));
            pay(user, price);
            return move(table, null);
        });
        on("snooze", (client, user, data) -> move(table(data), table(data).snooze(string(data, "participant_id"))));
        on("chat", (client, user, data) -> {
            Table table = table(data);
            table.chat(map("player", map("id", user.id, "text", string(data, "text"))));
            return null;
        });
        on("mute", (client, user, data) -> {
            Table table = table(data);
            Table.Seat seat = table.seat(user.id);
            String other = string(data, "participant_id");
            if (seat != null) {
                seat.censored.remove(other);
                if (Boolean.TRUE.equals(data.get("muted"))) {
                    seat.censored.add(other);
                }
            }
            return move(table, null);
        });
        on("friendInvitation", (client, user, data) -> invite("friend", user, string(data, "to"), null));
        on("acceptInvitation", (client, user, data) -> answer(user, string(data, "invitation_id"), true));
        on("rejectInvitation", (client, user, data) -> answer(user, string(data, "invitation_id"), false));
        on("unfriend", (client, user, data) -> {
            User other = user(string(data, "user_id"));
            user.friends.remove(other.id);
            other.friends.remove(user.id);
            pushUser(user);
            pushUser(other);
            return map("message", "OK");
        });
        on("usersForAccounts", (client, user, data) -> {
            boolean facebook = "facebook".equals(string(data, "account_type"));
            Collection<?> accounts = (Collection<?>) data.get("account_list");
            List<Object> found = new ArrayList<>();
            for (User other : users.values()) {
                String account = facebook ? other.fbId : other.phone;
                if (account != null && accounts.contains(account)) {
                    found.add(map("_id", other.id, "fb_id", other.fbId, "phone_number", other.phone));
                }
            }
            return map("array", found);
        });
        on("unregisterFacebook", (client, user, data) -> {
            user.fbId = null;
            return userJson(user);
        });
        on("unregisterContacts", (client, user, data) -> {
            user.phone = null;
            return userJson(user);
        });
        on("pushDetails", (client, user, data) -> {
            user.push.putAll(data);
            pushUser(user);
            return null;
        });
        on("playerStats", (client, user, data) -> {
            User player = users.get(string(data, "player_id"));
            return map("won", player == null ? 0 : player.won, "lost", player == null ? 0 : player.lost);
        });
    }

    private Object move(Table table, String error) {
        check(error);
        changed(table);
        return null;
    }

    private static void afford(User user, int coins) {
        if (user.coins < coins) {
            throw new Fail("Not enough coins.");
        }
    }

    private void pay(User user, int coins) {
        user.coins -= coins;
        pushUser(user);
    }

    private Map<String, Object> invite(String type, User from, String to, String gameId) {
        User invitee = user(to);
        if (type.equals("friend") && from.friends.contains(invitee.id)) {
            throw new Fail("You are friends already.");
        }
        Invitation invitation = new Invitation(type, from, invitee, gameId);
        invitations.put(invitation.id, invitation);
        pushInvitation(invitation);
        return map("invitation", invitation.json());
    }

    private Map<String, Object> answer(User user, String invitationId, boolean accept) {
        Invitation invitation = invitations.get(invitationId);
        if (invitation == null || invitation.to != user || !invitation.state.equals("pending")) {
            throw new Fail("No such invitation.");
        }
        invitation.state = accept ? "accepted" : "rejected";
        invitation.modified = System.currentTimeMillis();
        if (accept && invitation.type.equals("friend")) {
            invitation.from.friends.add(user.id);
            user.friends.add(invitation.from.id);
            pushUser(invitation.from);
            pushUser(user);
        }
        pushInvitation(invitation);
        return map("invitation", invitation.json());
    }

    // MARK: REST ----------------------------------------------------------------------------------

    private static String cookie(String header) {
        if (header == null) {
            return null;
        }
        for (String pair : header.split(";")) {
            String[] parts = pair.trim().split("=", 2);
            if (parts.length == 2 && parts[0].equals("evil_cookie")) {
                return parts[1];
            }
        }
        return header.contains("=") ? null : header;
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        ByteArrayOutputStream bytes = requestBody(exchange);
        String text = bytes.toString("UTF-8").trim();
        Map<String, Object> body = text.startsWith("{") ? gson.fromJson(text, Map.class) : new HashMap<>();
        int status = 200;
        Object reply;
        String[] session = new String[1];
        if (path.startsWith("images/")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
            return;
        }
        synchronized (this) {
            try {
                User user = users.get(sessions.get(cookie(exchange.getRequestHeaders().getFirst("Cookie"))));
                reply = rest(exchange.getRequestMethod() + " " + path, user, query, body, session);
            } catch (Fail e) {
                status = e.getMessage().startsWith("Sign in") ? 401 : 400;
                reply = map("error", e.getMessage(), "errorMessage", e.getMessage());
            } catch (RuntimeException e) {
                status = 400;
                reply = map("error", String.valueOf(e), "errorMessage", "Bad request.");
            }
        }
        if (reply == null) {
            status = 404;
            reply = map("error", "Not found", "errorMessage", "Not found.");
        }
        if (session[0] != null) {
            exchange.getResponseHeaders().add("Set-Cookie", "evil_cookie=" + session[0] + "; Path=/"
                    + (cookieDomain == null ? "" : "; Domain=" + cookieDomain));
        }
        byte[] json = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    private String signIn(User user) {
        String cookie = UUID.randomUUID().toString().replace("-", "");
        sessions.put(cookie, user.id);
        return cookie;
    }

    /**
     * One REST call; null when there is no such call. session[0] receives a new session cookie.
     */
    @SuppressWarnings("unchecked")
    private Object rest(String call, User user, Map<String, String> query, Map<String, Object> body, String[] session) {
        if (call.equals("PUT register")) {
            User created = new User("u" + UUID.randomUUID().toString().substring(0, 8), string(body, "name"), false);
            users.put(created.id, created);
            session[0] = signIn(created);
            return userJson(created);
        }
        if (call.equals("POST login")) {
            for (User known : users.values()) {
                if ((body.get("fb_id") != null && body.get("fb_id").equals(known.fbId))
                        || (body.get("phone_number") != null && body.get("phone_number").equals(known.phone))) {
                    session[0] = signIn(known);
                    return userJson(known);
                }
            }
            throw new Fail("No account is linked to that login.");
        }
        if (call.equals("GET storeIndex")) {
            return map("store_index", store.size());
        }
        if (call.equals("GET cachedLinks")) {
            return map("links", new ArrayList<>());
        }
        if (user == null) {
            throw new Fail("Sign in first.");
        }
        switch (call) {
            case "PUT userDetails":
                for (String key : Arrays.asList("name", "avatar")) {
                    if (body.get(key) != null) {
                        if (key.equals("name")) {
                            user.name = string(body, key);
                        } else {
                            user.avatar = string(body, key);
                        }
                    }
                }
                if (body.get("fb_id") != null) {
                    user.fbId = string(body, "fb_id");
                }
                if (body.get("phone_number") != null) {
                    user.phone = string(body, "phone_number");
                }
                pushUser(user);
                return userJson(user);
            case "GET systemInfo":
                return systemInfo();
            case "GET invitations": {
                List<Object> list = new ArrayList<>();
                for (Invitation invitation : invitations.values()) {
                    if (invitation.to == user || invitation.from == user) {
                        list.add(map("invitation", invitation.json()));
                    }
                }
                return list;
            }
            case "POST friendInvitation":
                return invite("friend", user, string(body, "to"), null);
            case "POST gameInvitation":
                return invite("game", user, string(body, "to"), table(body).id);
            case "GET games": {
                long since = query.get("max_days") == null ? 0
                        : System.currentTimeMillis() - TimeUnit.DAYS.toMillis(Long.parseLong(query.get("max_days")));
                List<Object> list = new ArrayList<>();
                for (Table table : tables.values()) {
                    if (table.seat(user.id) != null && !table.left.contains(user.id) && table.lastModified >= since) {
                        list.add(table.view(user.id));
                    }
                }
                return list;
            }
            case "GET nearbyGames": {
                double latitude = Double.parseDouble(query.get("latitude"));
                double longitude = Double.parseDouble(query.get("longitude"));
                List<Object> list = new ArrayList<>();
                for (Table table : tables.values()) {
                    if (!table.random && table.state.equals("new") && table.latitude != null && table.seat(user.id) == null
                            && Math.abs(table.latitude - latitude) < 0.5 && Math.abs(table.longitude - longitude) < 0.5) {
                        list.add(table.view(user.id));
                    }
                }
                return list;
            }
            case "GET chatForGame":
                return map("game_id", query.get("game_id"), "messages", table(map("game_id", query.get("game_id"))).chat);
            case "GET promo":
                // The one promo this server runs; another id names none.
                return !"promo1".equals(query.get("promo_id")) ? null : map("id", "promo1", "title", "Welcome!", "text", "Here is some cake to get you started.",
                        "image", base + "images/promo.png", "buttons", Arrays.asList(
                                map("title", "Claim", "url", "synoren://api?method=POST&action=claim&tag=promo1"),
                                map("title", "Later", "url", base)));
            case "PUT storeItems":
                return map("items", store, "store_index", store.size(), "categories", Arrays.asList(
                        map("id", "new", "title", "New"), map("id", "classic", "title", "Classic")));
            case "PUT purchase":
                return purchase(user, string(body, "product_id"), string(body, "receipt"));
            case "PUT userBackupInfo": {
                String fbId = string(body, "fb_id");
                String phone = string(body, "phone");
                for (User other : users.values()) {
                    if (other != user && ((fbId != null && fbId.equals(other.fbId)) || (phone != null && phone.equals(other.phone)))) {
                        if (!Boolean.TRUE.equals(body.get("force"))) {
                            Map<String, Object> json = userJson(user);
                            json.put("prompt", true);
                            return json;
                        }
                        other.fbId = fbId != null ? null : other.fbId;
                        other.phone = phone != null ? null : other.phone;
                    }
                }
                user.fbId = fbId != null ? fbId : user.fbId;
                user.phone = phone != null ? phone : user.phone;
                Map<String, Object> json = userJson(user);
                json.put("prompt", false);
                return json;
            }
            case "POST reward":
                user.cake++;
                pushUser(user);
                return userJson(user);
            case "POST preferredDecks": {
                user.preferredDecks = new ArrayList<>((List<String>) body.get("decks"));
                Table table = tables.get(string(body, "game_id"));
                if (table != null && table.seat(user.id) != null) {
                    table.seat(user.id).decks = user.preferredDecks;
                    changed(table);
                }
                return userJson(user);
            }
            case "POST claim":
            case "PUT claim":
            case "GET claim":
                if (claims.add(user.id + " " + string(body, "tag"))) {
                    user.cake += 5;
                    pushUser(user);
                    return userJson(user);
                }
                return map("title", "Already claimed", "message", "You have claimed this gift already.");
            default:
                return null;
        }
    }

    private Map<String, Object> purchase(User user, String productId, String receipt) {
        Map<String, Object> item = null;
        for (Map<String, Object> candidate : store) {
            if (candidate.get("id").equals(productId)) {
                item = candidate;
            }
        }
        if (item == null) {
            throw new Fail("No such product.");
        }
        Map<String, Object> product = map("id", productId, "image", item.get("image"), "success", null,
                "random", false, "fake", false);
        String currency = (String) item.get("price_currency");
        Integer price = (Integer) item.get("price");
        if (currency.equals("money")) {
            // The store's receipt is taken only when a test has marked it paid, and only once.
            if (receipt == null || !paidReceipts.contains(receipt) || usedReceipts.contains(receipt)) {
                product.put("fake", true);
                return map("user", userJson(user), "product", product);
            }
            usedReceipts.add(receipt);
        } else if (currency.equals("coins") || currency.equals("cake")) {
            int balance = currency.equals("coins") ? user.coins : user.cake;
            if (balance < price) {
                throw new Fail("Not enough " + currency + ".");
            }
            if (currency.equals("coins")) {
                user.coins -= price;
            } else {
                user.cake -= price;
            }
        } else if (!currency.equals("app") || !"none".equals(receipt)) {
            throw new Fail("This item can't be bought here.");
        }
        String type = (String) item.get("type");
        int amount = item.get("amount") == null ? 0 : (Integer) item.get("amount");
        switch (type) {
            case "deck":
                user.decks.add(productId);
                break;
            case "deck_header":
                user.flags.add("all_decks");
                break;
            case "cake":
                user.cake += amount;
                break;
            case "coins":
                user.coins += amount;
                break;
            case "pass":
                user.flags.add("season_pass");
                break;
            default:
                user.flags.add(productId.startsWith("adfree") ? "adfree" : productId.startsWith("doublestuff") ? "double_stuff"
                        : productId.equals("biggerhands") ? "bigger_hand" : productId.equals("bighand") ? "big_hand" : productId);
        }
        pushUser(user);
        return map("user", userJson(user), "product", product);
    }

    private Map<String, Object> systemInfo() {
        List<Object> holes = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            holes.add(map("x", 0.2 + 0.2 * i, "y", 0.5, "rotation", 0, "size", 0.15));
        }
        Map<String, Object> faceboards = new LinkedHashMap<>();
        Map<String, Object> decks = new LinkedHashMap<>();
        for (String mode : FRIEND_MODES) {
            faceboards.put(mode, map("url", base + "images/faceboard.png", "holes", holes));
        }
        for (String[] deck : new String[][]{{"base", "333333", "Classic"}, {"office", "3366cc", "Office Life"},
                {"party", "cc3366", "Party Time"}, {"partner", "33aa66", "Partner Deck"}}) {
            decks.put(deck[0], map("watermark", map("color", deck[1], "image", base + "images/" + deck[0] + ".png", "name", deck[2])));
        }
        return map("ad_info", map("interstitials", map("enabled", true, "provider", "mopub", "afterGameover", true,
                        "rounds", Arrays.asList(2, 3), "maxInterval", 120)),
                "first-chat", map("msg", "Welcome to the game chat! Be nice.", "img", base + "images/host.png", "hidden", false),
                "mute-enabled", true, "decks", decks, "vc-is-enabled", false,
                "random_games", map("cost", RANDOM_GAME_COST, "duration", ROUND_SECONDS, "free", "free!"),
                "season_pass", map("name", "Free Pass", "button", "free with your pass", "hidden", seasonPassHidden),
                "game-btn-order", Arrays.asList(0, 1, 2), "sharing", map("tap", map("blitz", true, "friend", true)),
                "humor", map("title", "Pick your humor", "types", Arrays.asList(
                        map("id", "blitz", "name", "Classic", "image", base + "images/classic", "extension", "png"))),
                "modes", map("faceboard", faceboards,
                        "friends", map("picker", map("title", "Pick a Friends Game", "options", modes(FRIEND_MODES))),
                        "random", map("picker", map("title", "Pick a Random Game", "options", modes(RANDOM_MODES)))),
                "backup", map("description", "Link an account to keep your cake and decks.",
                        "success", "Your account is backed up.",
                        "warning", "Another player already uses this %@. Overwrite it?",
                        "prompt", "Back up your account so you never lose your cake."),
                "joinGamePort", socketPort, "disable_cdn", true, "show-beta", showBeta);
    }

    private List<Object> modes(List<String> ids) {
        List<Object> options = new ArrayList<>();
        for (String id : ids) {
            String name = id.startsWith("survivor") ? "Survivor" : id.startsWith("swap") ? "Swap" : id.equals("blitz") ? "Blitz" : "Classic";
            options.add(map("id", id, "name", name, "image", base + "images/" + id + ".png",
                    "instructions", id.equals("blitz") || id.equals("friend") ? null : map("image", base + "images/" + id + "-rules.png")));
        }
        return options;
    }
}
