/*
 * Lobby tests. Three of them run the whole app against GameServer, with games and invitations set
 * up through Player calls on its API and socket. Two check LobbyAdapter and LobbyGameRowHolder
 * directly on Game objects built from JSON. quickStandIns lowers the server's bot delay before
 * each test, and standInsAsTheyWere puts back both the delay and the winning points afterwards, so
 * each test starts from the values startOnce returned with. The app-driven tests read the lobby
 * back through rows, gameRow and invitation. All three helpers walk only the RecyclerView's
 * laid-out children, which is why the tall screen qualifier matters.
 */
package com.synoren.app;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synoren.api.model.User;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.invitation.Invitation;
import com.synoren.app.fragments.game.GameFragment;
import com.synoren.app.fragments.game.views.CardHandScrollView;
import com.synoren.app.fragments.game.views.CardView;
import com.synoren.app.fragments.lobby.GameListHolder;
import com.synoren.app.fragments.lobby.LobbyAdapter;
import com.synoren.app.fragments.lobby.LobbyAvatarAdapter;
import com.synoren.app.fragments.lobby.LobbyFragment;
import com.synoren.app.fragments.lobby.LobbyGameRowHolder;
import com.synoren.app.fragments.matchmaking.BlitzMatchmakingFragment;
import com.synoren.app.fragments.matchmaking.FriendsMatchmakingFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.Launcher;
import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A tall screen, so that every row of the lobby is laid out.
 */
@Config(qualifiers = "w360dp-h1800dp")
public class LobbyTest extends JobTest {

    private GameServer server;
    /**
     * The server's own values, saved before the test changes them and written back after it.
     */
    private int winningPoints;
    private long botDelayMillis;

    /**
     * The stand-in players move at once here.
     */
    @Before
    public void quickStandIns() throws Exception {
        // Both values are read before the delay is lowered. A test that sets winningPoints itself
        // relies on the restore in standInsAsTheyWere.
        server = GameServer.startOnce();
        winningPoints = server.winningPoints;
        botDelayMillis = server.botDelayMillis;
        server.botDelayMillis = 20;
    }

    @After
    public void standInsAsTheyWere() {
        server.winningPoints = winningPoints;
        server.botDelayMillis = botDelayMillis;
    }

    @Test
    public void theLobbyListsInvitationsAndGamesAndKeepsThemCurrent() throws Exception {
        User user = signIn("Lister");
        Player me = new Player(user.getUserId(), evilApp().userManager.getAccessToken());
        Player walt = Player.register("Walt");
        Player paula = Player.register("Paula");
        Player winnie = Player.register("Winnie");
        Player lou = Player.register("Lou");
        Player wren = Player.register("Wren");
        // Two games won at the first point: by me, and by a stand-in player.
        server.winningPoints = 1;
        // The last argument to pick is true only for the first judge. The expected rows show that
        // game as won and the other as lost.
        for (Player judge : new Player[]{winnie, lou}) {
            String game = judge.postGame();
            judge.start(game, me);
            me.playFirstCard(game);
            judge.pick(game, me.id, judge == winnie);
            // The test polls until the server names a winner_ultimate, so that both games sit
            // among the finished games when the lobby loads.
            await(() -> judge.game(game).optString("winner_ultimate").length() > 0);
        }
        // Put back at once so that the games set up next do not end after a single pick.
        server.winningPoints = winningPoints;
        // Waiting for Walt's pick; my turn with Paula, once all but me have played; a new game of
        // mine with stand-in players.
        String waiting = walt.postGame();
        walt.start(waiting, me);
        me.playFirstCard(waiting);
        // Playing my card moves this game into judging, so its row waits on the judge and carries
        // no tag.
        await(() -> walt.game(waiting).getString("game_state").equals("judging"));
        String playing = paula.postGame();
        paula.start(playing, me);
        // The ready count must equal the participant count minus one, meaning everyone but me has
        // played. That is the state the row tags "Your turn".
        await(() -> ready(paula.game(playing)) == paula.game(playing).getJSONArray("participants").length() - 1);
        String mine = me.postGame();
        // Two ready participants in my own new game, with me not ready. Per the row rules in
        // aRowSaysWhenItIsMyTurnAndWhetherIWonOrLost, that gives "Your turn".
        await(() -> ready(me.game(mine)) == 2);

        start();
        // Dragging the play card onto the question card is how the menu opens the lobby.
        MainMenuTest.drag(app.get(), view(R.id.main_menu_play_card), view(R.id.main_menu_question_card));
        assertTrue(screen() instanceof LobbyFragment);
        // This invitation is posted after the lobby is already shown, so the list has to pick it
        // up while open.
        wren.post("gameInvitation", "to", user.getUserId(), "game_id", wren.postGame());
        await(() -> rows().size() == 5 && texts().contains("Wren"));
        List<String> texts = texts();
        // If the second text is missing, its indexOf is -1 and the check fails. A missing first
        // text fails on the >= 0 test.
        for (String[] order : new String[][]{{"Invitations", "Wren"}, {"Game invitation", "Play with friends"},
                {"Play random", "Your games"}, {"Your games", "Finished games"}, {"Finished games", "Show all games"}}) {
            assertTrue(texts.toString(), texts.indexOf(order[0]) >= 0 && texts.indexOf(order[0]) < texts.indexOf(order[1]));
        }
        assertEquals(Arrays.asList("Stand-in|Your turn", "Paula|Your turn", "Walt|", "Lou|\ud83d\ude22 \ud83d\ude29 \ud83d\udc94",
                "Winnie|you won!"), rows());

        // Games left on another device stay listed until the list is asked for again.
        me.emit("leaveGame", "game_id", mine);
        // A leave sent over the socket alone does not change the list, so after settling the lobby
        // still has five rows.
        Launcher.settle();
        assertEquals(5, rows().size());
        // The refresh button loads the list again, and only then does the left game drop out.
        click(R.id.fragment_lobby_button_refresh);
        await(() -> rows().size() == 4);
        me.emit("leaveGame", "game_id", playing);
        // Showing all games also reloads the list, which drops the second left game and shows the
        // footer's "All games are shown".
        click(R.id.fragment_lobby_show_all_games);
        await(() -> rows().size() == 3);
        assertTrue(texts().contains("All games are shown"));
        // Walt picks my answer: the game's update on the socket brings the list up to date.
        walt.pick(waiting, me.id, true);
        await(() -> rows().get(0).equals("Walt|Your turn"));
    }

    @Test
    public void anInvitationIsJoinedOrIgnoredAndAFailureOffersToTryAgain() throws Exception {
        User user = signIn("Invitee");
        Player jo = Player.register("Jo");
        Player ivy = Player.register("Ivy");
        Player sam = Player.register("Sam");
        String started = sam.postGame();
        // This game is started before the invitation to it is sent, so accepting that invitation
        // later fails.
        sam.start(started);
        start();
        MainMenuTest.drag(app.get(), view(R.id.main_menu_play_card), view(R.id.main_menu_question_card));
        // Invitations that come while the app is in the background or after it are still listed.
        app.pause().resume();
        String joined = jo.postGame();
        jo.post("gameInvitation", "to", user.getUserId(), "game_id", joined);
        ivy.post("gameInvitation", "to", user.getUserId(), "game_id", ivy.postGame());
        sam.post("gameInvitation", "to", user.getUserId(), "game_id", started);
        await(() -> texts().containsAll(Arrays.asList("Jo", "Ivy", "Sam")));

        // The buttons are clicked directly, without click, so each result is awaited rather than
        // settled.
        invitation("Ivy", R.id.invitation_ignore).performClick();
        await(() -> !texts().contains("Ivy"));
        // Sam's game has started without me.
        invitation("Sam", R.id.invitation_accept).performClick();
        // A failed accept leaves the invitation listed and offers "Try Again".
        await(() -> texts().contains("Try Again"));
        invitation("Jo", R.id.invitation_accept).performClick();
        await(() -> screen() instanceof FriendsMatchmakingFragment);
        // Accepting opens friends matchmaking for the game of that invitation.
        assertEquals(joined, shownGame());
    }

    @Test
    public void aGameOpensItsMatchmakingOrTheGameAsItsStateAndKindSay() throws Exception {
        User user = signIn("Opener");
        Player me = new Player(user.getUserId(), evilApp().userManager.getAccessToken());
        Player fern = Player.register("Fern");
        Player pia = Player.register("Pia");
        String waiting = fern.postGame();
        // Joining without starting leaves the game new, which opens friends matchmaking.
        me.emit("joinGame", "game_id", waiting);
        String started = pia.postGame();
        pia.start(started, me);
        // A random game that no one else has joined yet.
        server.botDelayMillis = 60000;
        String random = me.emit("findRandomGame", "mode", "blitz").getString("game_id");
        server.botDelayMillis = 20;
        start();
        MainMenuTest.drag(app.get(), view(R.id.main_menu_play_card), view(R.id.main_menu_question_card));
        // Three rows: the joined game, the random game and the started game.
        await(() -> rows().size() == 3);

        // A new friends game, a new blitz game and a started game each open a different screen,
        // and shownGame checks that each screen shows the game that was clicked.
        gameRow("Fern").performClick();
        Launcher.settle();
        assertTrue(screen() instanceof FriendsMatchmakingFragment);
        assertEquals(waiting, shownGame());
        app.get().onBackPressed();
        Launcher.settle();
        // The random game has no other player, so its title matches the "" case of gameRow.
        gameRow("").performClick();
        Launcher.settle();
        assertTrue(screen() instanceof BlitzMatchmakingFragment);
        assertEquals(random, shownGame());
        assertTrue(texts().contains("1 player found"));
        app.get().onBackPressed();
        Launcher.settle();
        gameRow("Pia").performClick();
        Launcher.settle();
        assertTrue(screen() instanceof GameFragment);
        assertEquals(started, shownGame());
        // The table as it stands, with no move since the start.
        CardView question = view(R.id.fragment_game_cards_question);
        CardHandScrollView hand = view(R.id.fragment_game_cards_yourhand_scrollview);
        // The hand fills in asynchronously, so the test waits for the question card and all seven
        // cards before comparing the question with the server's.
        await(() -> question.getCard() != null && hand.getCardViews().size() == 7);
        assertEquals(pia.game(started).getJSONObject("question").getString("name"), question.getCard().getName());
    }

    /**
     * The view types that LobbyAdapter.getItemViewType is expected to return, in section order.
     * The tests compare the adapter's output against these numbers.
     */
    private static final int INVITE_TITLE = 0, INVITE = 1, NEW_GAME = 2, CURRENT_TITLE = 3, CURRENT = 4,
            FINISHED_TITLE = 5, FINISHED = 6, FOOTER = 7;

    /**
     * Invitations, the new-game row, current games, finished games, each newest first, and the
     * footer; a section and its title only when it has rows.
     */
    @Test
    public void theLobbySortsGamesNewestFirstAndShowsOnlySectionsWithRows() {
        // The null arguments are enough for getItemCount and getItemViewType. With nothing loaded,
        // only the new-game row and the footer remain.
        LobbyAdapter adapter = new LobbyAdapter(null, null, null, null, null, null);
        assertEquals(Arrays.asList(NEW_GAME, FOOTER), types(adapter));
        // GameListHolder sorts each list by last_modified, newest first. Current games become b,
        // then c, then a, where c is an hour later than a on the same day, and finished games
        // become e, then d.
        GameListHolder games = new GameListHolder(
                new ArrayList<>(Arrays.asList(game("a", "2026-01-02T10:00:00.000Z"), game("b", "2026-03-01T09:00:00.000Z"),
                        game("c", "2026-01-02T11:00:00.000Z"))),
                new ArrayList<>(Arrays.asList(game("d", "2025-12-31T23:00:00.000Z"), game("e", "2026-01-01T00:00:00.000Z"))));
        assertEquals(Arrays.asList("b", "c", "a", "e", "d"), Arrays.asList(games.currentGames.get(0).getGameId(),
                games.currentGames.get(1).getGameId(), games.currentGames.get(2).getGameId(),
                games.finishedGames.get(0).getGameId(), games.finishedGames.get(1).getGameId()));
        adapter.updateCurrentGames(games.currentGames);
        adapter.updateFinishedGames(games.finishedGames);
        assertEquals(Arrays.asList(NEW_GAME, CURRENT_TITLE, CURRENT, CURRENT, CURRENT, FINISHED_TITLE, FINISHED, FINISHED, FOOTER),
                types(adapter));
        // Two invitations add a title and two rows. Emptying the current games drops their title
        // as well as their rows.
        adapter.updateInvitaitons(Arrays.asList(new Invitation(null), new Invitation(null)));
        adapter.updateCurrentGames(new ArrayList<>());
        assertEquals(Arrays.asList(INVITE_TITLE, INVITE, INVITE, NEW_GAME, FINISHED_TITLE, FINISHED, FINISHED, FOOTER),
                types(adapter));
    }

    /**
     * "Your turn" when the game waits for me: I'm not ready and it's a new game with three
     * players, a round I play in, a round I judge, or a round's result; won or lost once over.
     * Past five players, the avatars end with a count of the rest.
     */
    @Test
    public void aRowSaysWhenItIsMyTurnAndWhetherIWonOrLost() {
        // The row is inflated without a parent and bound repeatedly, the way a recycled row would
        // be.
        View view = LayoutInflater.from(evilApp()).inflate(R.layout.fragment_lobby_game_row_layout, null);
        LobbyGameRowHolder row = new LobbyGameRowHolder(view, null, null);
        TextView tag = view.findViewById(R.id.fragment_lobby_game_row_winloss_textview);
        // The signed-in user's id is "me", matching the first seat of every table row.
        User me = evilApp().getGson().fromJson("{\"user_id\":\"me\"}", User.class);
        // state, winner, the players (id role ready), the tag shown
        String[][] rows = {
                {"new", null, "me player false, a player true, b player true", "Your turn"},
                {"new", null, "me player false, a player true", ""},
                {"playing", null, "me player false, a judge true, b player false", "Your turn"},
                {"playing", null, "me player true, a judge true, b player false", ""},
                {"playing", null, "me judge false, a player false, b player false", ""},
                {"judging", null, "me judge false, a player true, b player true", "Your turn"},
                {"judging", null, "me player false, a judge false, b player true", ""},
                {"victory", null, "me player false, a judge true, b player true", "Your turn"},
                {"victory", null, "me player true, a judge false, b player true", ""},
                {"victory", "me", "me player true, a judge true, b player true", "you won!"},
                {"victory", "a", "me player true, a judge true, b player true", "\ud83d\ude22 \ud83d\ude29 \ud83d\udc94"},
                {"judging", null, "me judge false, a player true, b player true, c player true, d player true, e player true", "Your turn"},
        };
        for (String[] expected : rows) {
            StringBuilder participants = new StringBuilder();
            // Each seat "id role ready" becomes one participant object whose name equals its id,
            // with 0 points. For example, "me player false" gives
            // {"id":"me","name":"me","role":"player","ready":false,"points":"0"}. Objects after
            // the first are preceded by a comma.
            for (String seat : expected[2].split(", ")) {
                String[] part = seat.split(" ");
                participants.append(participants.length() > 0 ? "," : "").append(String.format(
                        "{\"id\":\"%s\",\"name\":\"%s\",\"role\":\"%s\",\"ready\":%s,\"points\":\"0\"}", part[0], part[0], part[1], part[2]));
            }
            // A null winner is written as a bare JSON null, and any other winner is quoted.
            row.bind(evilApp().getGson().fromJson(String.format("{\"game_id\":\"g\",\"game_state\":\"%s\",\"winner_ultimate\":%s,"
                    + "\"game_type\":\"blitz\",\"participants\":[%s]}", expected[0], expected[1] == null ? null : "\"" + expected[1] + "\"",
                    participants), Game.class), me);
            // A hidden tag counts as "", so rows that expect no tag pass only while the tag view
            // is not visible.
            assertEquals(Arrays.toString(expected), expected[3], tag.getVisibility() == View.VISIBLE ? tag.getText().toString() : "");
        }
        // The reused row's "Your turn" is green again after the lost game's grey.
        assertEquals(evilApp().getResources().getColor(R.color.evil_apples_green), ((ColorDrawable) tag.getBackground()).getColor());
        // Six players: four avatars, and the fifth cell counts the other two.
        LobbyAvatarAdapter avatars = (LobbyAvatarAdapter) ((RecyclerView) view.findViewById(R.id.fragment_lobby_game_row_avatars)).getAdapter();
        // The avatar adapter still holds the last game bound, the six-player row of the table. The
        // view type is asked for position 4 so that the holder created is the kind the adapter
        // uses for that cell.
        RecyclerView.ViewHolder more = avatars.onCreateViewHolder(new FrameLayout(evilApp()), avatars.getItemViewType(4));
        avatars.onBindViewHolder(more, 4);
        assertEquals("+2", ((TextView) more.itemView).getText().toString());
    }

    private static Game game(String id, String lastModified) {
        // Only game_id and last_modified are set, which is all the ordering check reads.
        return evilApp().getGson().fromJson(String.format("{\"game_id\":\"%s\",\"last_modified\":\"%s\"}", id, lastModified), Game.class);
    }

    private static List<Integer> types(LobbyAdapter adapter) {
        // The adapter's view type at each position, from 0 to getItemCount, so that a whole
        // section layout can be compared at once.
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    private String shownGame() {
        // The Game is read under FriendsMatchmakingFragment.GAME even when the screen is
        // BlitzMatchmakingFragment or GameFragment, so these tests expect all three to use that
        // key.
        return screen().getArguments().<Game>getParcelable(FriendsMatchmakingFragment.GAME).getGameId();
    }

    /**
     * The row of the game with this other player, or with "" no one else.
     */
    private View gameRow(String with) {
        RecyclerView list = view(R.id.fragment_lobby_rv);
        // Only the children that are laid out are searched, and the first matching row is
        // returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.fragment_lobby_game_row_title_textview);
            // For "", the trimmed title must be exactly "Game with", because a contains check on
            // "" would match any row.
            if (title != null && (with.isEmpty() ? title.getText().toString().trim().equals("Game with")
                    : title.getText().toString().contains(with))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No game with " + with);
    }

    /**
     * A button of the invitation row from this player.
     */
    private View invitation(String from, int button) {
        RecyclerView list = view(R.id.fragment_lobby_rv);
        // Rows without an invitation_name view, such as game rows, are skipped. The returned view
        // is the child found under the given button id.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.invitation_name);
            if (name != null && name.getText().toString().equals(from)) {
                return list.getChildAt(i).findViewById(button);
            }
        }
        throw new AssertionError("No invitation from " + from);
    }

    private static int ready(JSONObject game) throws Exception {
        // Counts the participants whose ready flag is true. Each call reads the game's
        // participants afresh from the JSON passed in.
        int ready = 0;
        for (int i = 0; i < game.getJSONArray("participants").length(); i++) {
            ready += game.getJSONArray("participants").getJSONObject(i).getBoolean("ready") ? 1 : 0;
        }
        return ready;
    }

    /**
     * The game rows, in order: "who|tag", who being the name among Paula, Walt, Lou, Winnie or
     * else Stand-in, the tag the visible "your turn" or won/lost text.
     */
    private List<String> rows() {
        RecyclerView list = view(R.id.fragment_lobby_rv);
        List<String> rows = new ArrayList<>();
        // Rows without a game title, such as titles, invitations and the footer, are left out, so
        // the list holds only game rows in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.fragment_lobby_game_row_title_textview);
            if (title != null) {
                TextView tag = list.getChildAt(i).findViewById(R.id.fragment_lobby_game_row_winloss_textview);
                String who = "Stand-in";
                for (String name : new String[]{"Paula", "Walt", "Lou", "Winnie"}) {
                    // Each name found in the title overwrites who, so if a title held several of
                    // them, the last one in this array would win.
                    who = title.getText().toString().contains(name) ? name : who;
                }
                // A hidden tag is recorded as nothing after the bar.
                rows.add(who + "|" + (tag.getVisibility() == View.VISIBLE ? tag.getText() : ""));
            }
        }
        return rows;
    }
}
