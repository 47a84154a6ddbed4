/*
 * Checks the rules behind the playing flows by driving app classes directly with hand-made models
 * instead of a live game: a PlayerCardAdapter over parsed games to read which snooze dialog opens,
 * GameManager.playAgain with chosen users, wildcard prices, AdsManager's choice of rounds and
 * users, and how victory lines and chat messages are built. The game helper parses every game from
 * JSON with the id "rules", which is why the ad keys are "rules.<round>" and the snooze flag lives
 * in the cache named "rules". The dialog helpers read a dialog's title and close it again, so one
 * adapter can be checked against several games in turn.
 */
package com.synoren.app;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synoren.ads.AdsManager;
import com.synoren.api.model.User;
import com.synoren.api.model.game.ChatMessage;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.game.GameRules;
import com.synoren.api.model.game.Participant;
import com.synoren.api.model.game.VictoryMessage;
import com.synoren.api.model.stats.PlayerStatsManager;
import com.synoren.api.model.systeminfo.AdInfo;
import com.synoren.app.fragments.chat.ChatAdapter;
import com.synoren.app.fragments.game.PlayerCardAdapter;
import com.synoren.app.fragments.matchmaking.FriendsMatchmakingFragment;
import com.synoren.game.GameManager;
import com.synoren.server.SystemInfoManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the playing jobs rest on: when a player may be snoozed, where play again leads, what
 * wildcards cost, which rounds show ads, and how chat messages merge.
 */
public class GameRulesTest extends JobTest {

    /**
     * Parses the single-quoted JSON used for rules, users, participants and ad info.
     */
    private final Gson gson = new Gson();

    @Test
    public void aPlayerMayBeSnoozedOnlyUnderTheSnoozeRules() throws Exception {
        signIn("Snoozer");
        start();
        // Rules that allow snoozing, with the signed-in user and the app's own server, stats and
        // managers.
        PlayerCardAdapter adapter = new PlayerCardAdapter(screen(), null, gson.fromJson("{'can-snooze':true}", GameRules.class),
                evilApp().userManager.getCurrentUser(), evilApp().server, new PlayerStatsManager(evilApp().server),
                evilApp().userManager, evilApp().navigationManager);
        // A minute ago, well past the wait before snoozing.
        long old = System.currentTimeMillis() - 60000;
        // A game that already has a winner cannot be snoozed in.
        assertEquals("C'mon!", snoozeDialog(adapter, game(4, old, "p0", false)));
        // A game changed just now must wait first.
        assertEquals("Please wait before snoozing", snoozeDialog(adapter, game(4, System.currentTimeMillis(), null, false)));
        // Three players are not enough to snooze one of them.
        assertEquals("Not Enough Players", snoozeDialog(adapter, game(3, old, null, false)));
        // P1 has already played, so there is nothing to snooze it for.
        assertEquals("Cannot Snooze P1", snoozeDialog(adapter, game(4, old, null, true)));
        // Four players, an old change, no winner and P1 not ready allow the snooze.
        assertEquals("Snooze P1", snoozeDialog(adapter, game(4, old, null, false)));

        // One snooze a game, unless the user has unlimited snoozes.
        GameManager.get().getCache("rules").set("snoozed_a_player", true);
        // With a snooze used in this game, a user with unlimited snoozes may still snooze.
        adapter.updateUser(gson.fromJson("{'unlimited_snoozes':true,'friends':[]}", User.class));
        assertEquals("Snooze P1", snoozeDialog(adapter, game(4, old, null, false)));
        adapter.updateUser(evilApp().userManager.getCurrentUser());
        // The real user, without unlimited snoozes, has used up the one snooze of the game.
        assertEquals("Not Enough Snoozes", snoozeDialog(adapter, game(4, old, null, false)));
        holder(adapter).onSnoozeClicked();
        Launcher.settle();
        // Confirming the out-of-snoozes dialog opens the store.
        click(R.id.evil_dialog_positive_button);
        assertEquals("StoreFragment", screen().getClass().getSimpleName());
    }

    @Test
    public void playAgainNeedsCakeForARandomGameAndFollowsTheNextFriendsGame() throws Exception {
        signIn("Again");
        start();
        User noCake = gson.fromJson("{'cake':0,'friends':[]}", User.class);
        // A random game asked for by a user with no cake asks for one more cake instead.
        GameManager.get().playAgain(app.get(), app.get().getSupportFragmentManager(), true, noCake, "last", null);
        await(() -> texts().contains("You need 1 more Cake to start a Random Blitz game."));
        click(R.id.evil_tripledialog_dismiss_button);

        Player rival = Player.register("Rival Again");
        // The rival posts a game, whose id is passed to playAgain as the next game to follow.
        String next = rival.postGame();
        GameManager.get().playAgain(app.get(), app.get().getSupportFragmentManager(), false,
                evilApp().userManager.getCurrentUser(), "last", next);
        // Following the next friends game opens its matchmaking, where the rival is shown.
        await(() -> screen() instanceof FriendsMatchmakingFragment && texts().contains("Rival Again"));
        rival.disconnect();
    }

    @Test
    public void aWildcardCostsTheParticipantsPriceOrElseTheRulesPrice() {
        GameRules rules = gson.fromJson("{'wildcard-price':10,'discard-price':5}", GameRules.class);
        // A participant's own price wins over the rules' price.
        assertEquals(40, gson.fromJson("{'wild_price':40}", Participant.class).getWildcardPrice(rules));
        // With no price of its own, the participant pays the rules' wildcard price.
        assertEquals(10, gson.fromJson("{}", Participant.class).getWildcardPrice(rules));
    }

    @Test
    public void interstitialsFollowTheSystemInfoOncePerRoundAndNotForPassOrAdFreeUsers() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The ad settings come from the AdInfo given below, not from a system info server.
        AdsManager ads = new AdsManager(new SystemInfoManager(null));
        ads.updateAdInfoFromJson(gson.fromJson("{'interstitials':{'enabled':true,'provider':'mopub','rounds':[2,3],'maxInterval':60000}}",
                AdInfo.class), activity);
        // Expected answers for rounds 1 to 5 under rounds [2,3].
        assertEquals(Arrays.asList(false, true, false, false, true), Arrays.asList(ads.shouldServeInterstitialInRound(1),
                ads.shouldServeInterstitialInRound(2), ads.shouldServeInterstitialInRound(3), ads.shouldServeInterstitialInRound(4),
                ads.shouldServeInterstitialInRound(5)));
        User user = gson.fromJson("{'user_id':'p1','friends':[]}", User.class);
        assertTrue(ads.showAdsToUser(user));
        // A season pass or the ad-free option each turn ads off.
        assertFalse(ads.showAdsToUser(gson.fromJson("{'season_pass':true}", User.class)));
        assertFalse(ads.showAdsToUser(gson.fromJson("{'adfree':true}", User.class)));

        // In round 2: not for a player who hasn't played nor in a hidden game, then once.
        SharedPreferences shown = activity.getSharedPreferences(AdsManager.ADS, 0);
        // In every game the user is p1 among three players; only stalled has p1 not ready, and
        // hidden is set hidden below.
        Game stalled = game(3, 0, null, false);
        Game hidden = game(3, 0, null, true);
        Game ready = game(3, 0, null, true);
        hidden.setHidden(true);
        for (Game game : Arrays.asList(stalled, hidden, ready)) {
            game.setRound(2);
            ads.checkAdsForRound(activity, user, game, "Game Screen");
            // Only the ready game, which is not hidden, records an ad for round 2.
            assertEquals(game == ready, shown.contains("rules.2"));
        }
        long last = shown.getLong(AdsManager.LAST_AD_SHOWN, 0);
        // Showing that ad stamped when the last ad was shown.
        assertTrue(last > 0);
        ready.setRound(5);
        ads.checkAdsForRound(activity, user, ready, "Game Screen");
        // Round 5 would be served, but the ad shown moments ago is within the 60000 ms interval.
        assertFalse("not within the interval since the last ad", shown.contains("rules.5"));

        ads.updateAdInfoFromJson(gson.fromJson("{'interstitials':{'enabled':false}}", AdInfo.class), activity);
        // Disabled interstitials are served in no round.
        assertFalse(ads.shouldServeInterstitialInRound(2));
    }

    @Test
    public void theVictoryLineUnderlinesTheWinningAnswerAsTyped() {
        VictoryMessage victory = new VictoryMessage(null, "A", "Lunch costs _.", "$5 and a \\ slash", 1);
        // The answer replaces the blank inside underline tags with its $ and \ kept as typed,
        // though both are special in Java replacement strings.
        assertEquals("Lunch costs <u>$5 and a \\ slash</u>.", victory.getDisplayVictoryText(Game.GameType.BLITZ));
    }

    @Test
    public void consecutiveChatMessagesOfOnePlayerMerge() {
        ChatMessage summary = new ChatMessage(3, "2026-01-01T00:00:03.000Z", null, new VictoryMessage(null, "A", "Q", "X", 1));
        // The first two messages of a merge into one; the summary has no player and stays apart;
        // b's message breaks the run, so a's last message stays alone, leaving 4.
        List<ChatMessage> merged = ChatAdapter.flattenMessageAvatarList(Arrays.asList(
                new ChatMessage(1, "Hi", "a", "2026-01-01T00:00:01.000Z"), new ChatMessage(2, "yo", "a", "2026-01-01T00:00:02.000Z"),
                summary, new ChatMessage(4, "ok", "b", "2026-01-01T00:00:04.000Z"), new ChatMessage(5, "me too", "a", "2026-01-01T00:00:05.000Z")));
        assertEquals(4, merged.size());
        assertEquals("Hi\nyo", merged.get(0).getPlayerMessage().text);
        // The merged message takes the id and the date of its later part.
        assertEquals(2, merged.get(0).messageId.intValue());
        assertEquals("2026-01-01T00:00:02.000Z", merged.get(0).date);
        assertNull(merged.get(1).getPlayerMessage());
        assertEquals(Arrays.asList("ok", "me too"), Arrays.asList(merged.get(2).getPlayerMessage().text, merged.get(3).getPlayerMessage().text));
    }

    /**
     * A game in which p0 judges and p1 has played (ready) or not.
     */
    private static Game game(int players, long lastModified, String winner, boolean p1Ready) throws Exception {
        // Formats the last-change time in UTC with milliseconds and a Z suffix.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONArray participants = new JSONArray();
        for (int i = 0; i < players; i++) {
            // p0 is the judge; every participant is ready except p1, which is ready only when
            // asked; points are given as a string.
            participants.put(new JSONObject().put("id", "p" + i).put("name", "P" + i).put("points", "0")
                    .put("role", i == 0 ? "judge" : "player").put("ready", i != 1 || p1Ready));
        }
        // Parsed by GameManager as the app would parse a server game: playing, round 1, with the
        // given winner or a JSON null.
        return GameManager.get().parseGame(new JSONObject().put("game_id", "rules").put("game_state", "playing").put("round", 1)
                .put("participants", participants).put("last_modified", iso.format(new Date(lastModified)))
                .put("winner_ultimate", winner == null ? JSONObject.NULL : winner));
    }

    /**
     * P1's card.
     */
    private PlayerCardAdapter.PlayerCardHolder holder(PlayerCardAdapter adapter) {
        // One holder is bound to each position in turn until it shows P1's name.
        PlayerCardAdapter.PlayerCardHolder holder = adapter.onCreateViewHolder(new FrameLayout(app.get()), 0);
        for (int i = 0; !((TextView) holder.itemView.findViewById(R.id.player_card_name)).getText().toString().equals("P1"); i++) {
            adapter.onBindViewHolder(holder, i);
        }
        return holder;
    }

    /**
     * The title of the dialog that the snooze button on P1's card opens; the dialog is then closed.
     */
    private String snoozeDialog(PlayerCardAdapter adapter, Game game) throws Exception {
        // The adapter is given the game first, so the snooze button judges this game.
        adapter.updateParticipants(game);
        holder(adapter).onSnoozeClicked();
        Launcher.settle();
        // The first text on screen is taken as the open dialog's title.
        String title = texts().get(0);
        click(R.id.evil_dialog_negative_button);
        return title;
    }
}
