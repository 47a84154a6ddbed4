/*
 * Drives the app through whole playing flows under Robolectric: tests sign in, go from the main
 * menu through the lobby and friends matchmaking to the game screen, then judge, play, discard,
 * snooze, chat and finish games against the GameServer's bots or a registered Player. Input is
 * simulated by dispatching drag and touch events straight to the target views, and results are
 * read back from the screen and from GameManager's copy of the game, with await polling until a
 * condition holds. The one GameServer is shared, and tests change its winningPoints and
 * botDelayMillis, which are put back after every test. Helpers must run in order: sign-in, then
 * matchmaking or the game screen, then judge and next.
 */
package com.synoren.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.synoren.api.model.PurchaseParam;
import com.synoren.api.model.UserParam;
import com.synoren.api.model.game.Game;
import com.synoren.app.fragments.game.GameFragment;
import com.synoren.app.fragments.game.views.CardHandScrollView;
import com.synoren.app.fragments.game.views.CardView;
import com.synoren.app.fragments.matchmaking.FriendsMatchmakingFragment;
import com.synoren.util.views.PeekableDrawerLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import launcher.Launcher;
import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The playing jobs: a game on the game screen, reached from the main menu through
 * the lobby and the friends matchmaking screen, against the stand-in's players.
 */
public class GameJobsTest extends JobTest {

    /**
     * Built by the static helper, which turns any checked failure into an IllegalStateException so
     * it can run in a field initializer.
     */
    private final GameServer server = startOnce();
    /**
     * Set only by the tests that need a second human-like player, so restoreStandIn knows whether
     * there is a connection to close.
     */
    private Player rival;

    /**
     * Runs after every test, so the next one starts with 7 winning points and a 300 ms bot delay
     * whatever the last test set.
     */
    @After
    public void restoreStandIn() {
        server.winningPoints = 7;
        server.botDelayMillis = 300;
        if (rival != null) {
            rival.disconnect();
        }
    }

    // MARK: Judging, the next round and playing a card --------------------------------------------

    @Test
    public void theJudgeDragsTheWinningAnswerOntoTheDropArea() throws Exception {
        toGame("Judge");
        assertTrue(texts().contains("Pick the winner"));
        // The judge helper waits for the answers, drags the first one onto the drop area, and
        // returns it so the winner can be checked.
        CardView chosen = judge();
        // Once a winner is dropped the drop area goes away, so no second answer can be judged in
        // this round.
        assertFalse(view(R.id.fragment_game_cards_answer_drop_area).isShown());
        await(() -> view(R.id.fragment_game_cards_next_button).isShown());
        // The winner's card on top, with the round's winner on the scoreboard.
        assertEquals(chosen.getCard().getName(), activeCard());
        String winner = chosen.getCard().getPlayerName();
        assertTrue(texts().containsAll(Arrays.asList(chosen.getCard().getName(), winner)));
        // After one judged round the winner of the picked card has exactly one point.
        assertEquals(1, game().getParticipant(chosen.getCard().getPlayerId()).getPoints().intValue());
    }

    @Test
    public void nextStartsTheNextRoundWithANewJudgeAndAFullHand() throws Exception {
        toGame("Next");
        judge();
        String question = game().getQuestion().getName();
        next();
        // Both conditions are needed: the round number arrives before the hand has been refilled
        // to seven cards.
        await(() -> game().getRound() == 2 && hand().getCardViews().size() == 7);
        assertNotEquals(question, game().getQuestion().getName());
        // The judge role moves on, so the user, who judged round 1, plays in round 2.
        assertFalse(game().isJudge(me()));
        assertTrue(texts().containsAll(Arrays.asList("Round 2", "Play a card", game().getQuestion().getName())));
    }

    @Test
    public void aPlayerDragsAnAnswerOntoTheQuestion() throws Exception {
        toGame("Player");
        judge();
        // The stand-in's players wait, so the user plays first in round 2.
        server.botDelayMillis = 5000;
        next();
        // Waiting for a draggable hand matters because the hand stays locked until the new round
        // lets the user play.
        await(() -> game().getRound() == 2 && draggable(hand()));
        CardView card = hand().getCardViews().get(0);
        drag(card, view(R.id.fragment_game_cards_question));
        // Put back right after the play, so the bots answer quickly for the rest of the test.
        server.botDelayMillis = 300;
        // A played card locks the hand until the next round.
        assertFalse(draggable(hand()));
        assertEquals(card.getCard().getName(), activeCard());
        assertTrue(texts().contains("Waiting for the other players…"));
        // Only once the server lists the user's answer is the play known to have arrived.
        await(() -> game().getAnswers().stream().anyMatch(answer -> me().equals(answer.getPlayerId())));

        // A play that doesn't reach the server (the connection is lost) ends in the Whoops! dialog.
        next();
        // The hand is full again.
        await(() -> game().getRound() == 3 && draggable(hand()) && hand().getCardViews().size() == 7);
        // The app's socket is dropped before the play, so the play cannot reach the server.
        evilApp().server.disconnect();
        drag(hand().getCardViews().get(0), view(R.id.fragment_game_cards_question));
        await(() -> texts().contains("Whoops!"));
        // The negative button of the Whoops! dialog leaves the game for the lobby.
        click(R.id.evil_dialog_negative_button);
        assertEquals("LobbyFragment", screen().getClass().getSimpleName());
    }

    @Test
    public void aWholeGameIsPlayedToItsWinner() throws Exception {
        // Two points are enough to win, so the game ends within a few rounds.
        server.winningPoints = 2;
        toGame("Whole");
        // Each step takes whichever action the screen offers: next, judging as the judge, or
        // playing as a player; the 60 steps only bound the loop if the game never ends.
        for (int step = 0; step < 60 && !game().isGameOver(); step++) {
            View next = view(R.id.fragment_game_cards_next_button);
            if (next.isShown() && next.isEnabled()) {
                next();
            } else if (view(R.id.fragment_game_cards_answer_drop_area).isShown() && draggable(answers())) {
                drag(answers().getCardViews().get(0), view(R.id.fragment_game_cards_answer_drop_area));
            } else if (game().getState() == Game.GameState.PLAYING && draggable(hand())) {
                drag(hand().getCardViews().get(0), view(R.id.fragment_game_cards_question));
            }
            // Lets the app take in the server's answer before the next step reads the screen.
            Launcher.settle();
        }
        Game game = game();
        // The game ends as soon as someone reaches the 2 winning points, so the winner has exactly
        // 2.
        assertEquals(2, game.getParticipant(game.getWinnerUltimate()).getPoints().intValue());
        await(() -> texts().contains(game.getParticipantName(game.getWinnerUltimate()) + " wins!"));

        // Leaving the finished game shows an interstitial, once per game.
        SharedPreferences ads = RuntimeEnvironment.getApplication().getSharedPreferences("ADS", 0);
        // Defaults to 0 when no ad has ever been shown, so any later show gives a larger value.
        long lastAd = ads.getLong("lastAdShown", 0);
        click(R.id.game_lobby_button);
        long shown = ads.getLong("lastAdShown", 0);
        // Leaving the finished game showed an ad, which stamped a newer time.
        assertTrue(shown > lastAd);
        RecyclerView games = view(R.id.fragment_lobby_rv);
        await(() -> games.findViewById(R.id.fragment_lobby_game_row_title_textview) != null);
        // Reopens the finished game from the first game row of the lobby.
        press(games.findContainingItemView(games.findViewById(R.id.fragment_lobby_game_row_title_textview)));
        await(() -> screen() instanceof GameFragment);
        app.get().onBackPressed();
        Launcher.settle();
        assertEquals("LobbyFragment", screen().getClass().getSimpleName());
        // The stamp is unchanged after leaving the same game again, so its ad is shown only once.
        assertEquals(shown, ads.getLong("lastAdShown", 0));
    }

    // MARK: Wildcards and discards -----------------------------------------------------------------

    @Test
    public void aWildcardCostsTheParticipantsPriceAndIsPlayed() throws Exception {
        toRound2("Wild");
        // With null rules the price comes from the participant, 10 before any wildcard has been
        // played.
        assertEquals(10, game().getParticipant(me()).getWildcardPrice(null));
        click(R.id.fragment_game_cards_wildcard_button);
        this.<android.widget.EditText>view(R.id.fragment_game_cards_wildcard_edittext).setText("My own answer.");
        // The submit button shows the price the wildcard will cost.
        assertTrue(texts().contains("Submit: 10"));
        view(R.id.fragment_game_cards_wildcard_submit).performClick();
        // The typed wildcard becomes the active card at once, before the server answers.
        assertEquals("My own answer.", activeCard());
        assertFalse(draggable(hand()));
        await(() -> "40".equals(text(R.id.fragment_game_coin_count))
                && game().getAnswers().stream().anyMatch(answer -> answer.getName().equals("My own answer.")));
        // Playing one wildcard raises this participant's price from 10 to 20.
        assertEquals(20, game().getParticipant(me()).getWildcardPrice(null));
    }

    @Test
    public void chosenCardsAreDiscardedForCoinsAndReplaced() throws Exception {
        toRound2("Discard");
        // Opens the discard panel, in which taps select cards instead of dragging them.
        click(R.id.fragment_game_cards_trash_button);
        List<CardView> cards = hand().getCardViews();
        tap(cards.get(0));
        tap(cards.get(1));
        // Two selected cards cost 10 coins in all.
        assertEquals("Cost: 10", text(R.id.fragment_game_cards_discard_cost));
        click(R.id.fragment_game_cards_discard_confirm_button);
        // The list taken before the discard is kept, so the two replaced views can be shown to be
        // gone from the refilled hand of seven.
        await(() -> "40".equals(text(R.id.fragment_game_coin_count)) && hand().getCardViews().size() == 7
                && !hand().getCardViews().contains(cards.get(0)) && !hand().getCardViews().contains(cards.get(1)));
        assertFalse(view(R.id.fragment_game_cards_discard_panel).isShown());
    }

    @Test
    public void withTooFewCoinsWildcardsAndDiscardsOfferCoinsThatBillingLeavesUnpaid() throws Exception {
        // The user has spent every coin on a deck.
        signIn("Broke");
        // Buys a product through the API and hands the returned user to the user manager, so the
        // app sees the coins left after the purchase.
        evilApp().userManager.updateCurrentUser(evilApp().getEvilApi().purchase(evilApp().userManager.getAccessToken(),
                new PurchaseParam.Builder().setProductId("office").build()).toBlocking().first().user);
        // Null skips the sign-in, which has already been done above.
        toRound2(null);
        click(R.id.fragment_game_cards_wildcard_button);
        this.<android.widget.EditText>view(R.id.fragment_game_cards_wildcard_edittext).setText("Free words.");
        click(R.id.fragment_game_cards_wildcard_submit);
        await(() -> texts().contains("You need 10 more coins to play a wildcard. Want to buy some?"));
        // The first button of the triple dialog offers coins, but billing never completes, so the
        // balance stays 0.
        click(R.id.evil_tripledialog_button1_imageview);
        assertEquals("0", text(R.id.fragment_game_coin_count));

        // The wildcard panel is closed first, so the trash button works on the hand.
        click(R.id.fragment_game_cards_wildcard_cancel);
        click(R.id.fragment_game_cards_trash_button);
        tap(hand().getCardViews().get(0));
        tap(hand().getCardViews().get(1));
        click(R.id.fragment_game_cards_discard_confirm_button);
        await(() -> texts().contains("You need 10 more coins to discard 2 cards. Want to buy some?"));
        click(R.id.evil_tripledialog_dismiss_button);
        // An empty update returns the user as the server holds it, confirming that no coins were
        // granted.
        assertEquals(0, evilApp().getEvilApi().updateUser(evilApp().userManager.getAccessToken(),
                new UserParam.Builder().build()).toBlocking().first().getCoins());
    }

    // MARK: Player cards and snoozing --------------------------------------------------------------

    @Test
    public void aPlayersCardShowsStatsAndMutesReportsFriendsUnfriendsAndSnoozes() throws Exception {
        // Stored in the field so that restoreStandIn disconnects the rival after the test.
        toGame("Carder", rival = Player.register("Rival Card"));
        View card = playerCard("Rival Card");
        assertTrue(texts().containsAll(Arrays.asList("Rival Card", "Won: 0", "Lost: 0", "Add friend", "Report", "Snooze")));

        // Adding a friend needs confirming, and then the rival receives an invitation over its
        // socket.
        press(card.findViewById(R.id.player_card_friend));
        click(R.id.evil_dialog_positive_button);
        await(() -> rival.invitations.size() > 0);
        // The rival accepts with the id of the invitation it got.
        rival.emit("acceptInvitation", "invitation_id", rival.invitations.get(0).getJSONObject("invitation").getString("_id"));
        await(() -> playerCard("Rival Card").<android.widget.TextView>findViewById(R.id.player_card_friend).getText().toString().contains("Friends"));
        // The friend button of a friend now offers to unfriend.
        press(playerCard("Rival Card").findViewById(R.id.player_card_friend));
        assertTrue(texts().contains("Unfriend Rival Card?"));
        click(R.id.evil_dialog_positive_button);
        await(() -> evilApp().userManager.getCurrentUser().getFriends().isEmpty()
                && text(playerCard("Rival Card"), R.id.player_card_friend).equals("Add friend"));

        // Confirming a report both opens an email to the abuse address and mutes the rival.
        press(playerCard("Rival Card").findViewById(R.id.player_card_report));
        click(R.id.evil_dialog_positive_button);
        // The email is the next activity the app started, and its address is the scheme-specific
        // part of the mailto data.
        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("abuse@support.example", email.getData().getSchemeSpecificPart());
        // A muted rival is listed in the user's censored ids on the server.
        await(() -> game().getParticipant(me()).getCensored().contains(rival.id));
        assertTrue(text(playerCard("Rival Card"), R.id.player_card_report).contains("Muted"));

        // The stalled rival may be snoozed 30 seconds after the game last changed.
        long snoozable = game().getLastModifiedDate().getTime() + 30000;
        // Busy-waits against the device clock, settling the app, until the 30 seconds since the
        // game's last change have passed.
        while (System.currentTimeMillis() <= snoozable) {
            Launcher.settle();
        }
        press(playerCard("Rival Card").findViewById(R.id.player_card_snooze));
        assertTrue(texts().contains("Snooze Rival Card"));
        click(R.id.evil_dialog_positive_button);
        // With the rival snoozed, the round no longer waits for its card and moves to judging.
        await(() -> game().isSnoozed(rival.id) && game().getState() == Game.GameState.JUDGING);
        assertEquals("Snoozed", text(playerCard("Rival Card"), R.id.player_card_snooze));
    }

    @Test
    public void aSnoozedUserWakesUpOrQuits() throws Exception {
        toGame("Sleeper", rival = Player.register("Rival Snooze"));
        String id = game().getGameId();
        // The rival plays the first card of its own hand for this game, so the round moves to
        // judging.
        rival.emit("playCard", "game_id", id, "card_id", rival.hand(id).getJSONObject(0).getString("id"));
        await(() -> game().getState() == Game.GameState.JUDGING);
        // The rival snoozes the user through the socket, as the player card would.
        rival.emit("snooze", "game_id", id, "participant_id", me());
        await(() -> texts().contains("You were snoozed"));
        assertTrue(texts().contains("Another player snoozed you. Wake up to keep playing, or quit the game."));
        // The positive button wakes the user up.
        click(R.id.evil_dialog_positive_button);
        // Back in the game, sitting out the round that started without the user.
        await(() -> !game().isSnoozed(me()) && game().getParticipant(me()).isReady());

        // Snoozed again while the round's result waits for the user.
        rival.emit("playCard", "game_id", id, "card_id", rival.hand(id).getJSONObject(0).getString("id"));
        await(() -> game().getState() == Game.GameState.VICTORY);
        rival.emit("snooze", "game_id", id, "participant_id", me());
        await(() -> texts().contains("You were snoozed"));
        // The negative button quits the game and returns to the lobby.
        click(R.id.evil_dialog_negative_button);
        assertEquals("LobbyFragment", screen().getClass().getSimpleName());
    }

    // MARK: The menu, the game's end, sharing and ads ----------------------------------------------

    @Test
    public void theMenuSharesTheGamesLinkAndQuitsTheGame() throws Exception {
        toGame("Menu");
        String id = game().getGameId();
        click(R.id.game_menu_button);
        // The popup opened by the menu button is read back from Robolectric's record of the latest
        // one.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Invite Friends", menu.getMenu().getItem(1).getTitle());
        // Calls the popup's item listener directly, as a tap on the item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        // The started activity is a chooser, with the share intent itself held in EXTRA_INTENT.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the game's join link, which carries the game id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://game.example/join/" + id + "/"));

        click(R.id.game_menu_button);
        menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Quit Game", menu.getMenu().getItem(0).getTitle());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Launcher.settle();
        assertEquals("LobbyFragment", screen().getClass().getSimpleName());
        // Polls the user's game list on the server until the quit game is no longer in it.
        await(() -> evilApp().getEvilApi().getGames(evilApp().userManager.getAccessToken(), 30).toBlocking().first()
                .stream().noneMatch(game -> game.getGameId().equals(id)));
    }

    @Test
    public void aFinishedFriendsGameShowsTheFaceboardAndPlaysAgainInAChosenMode() throws Exception {
        // One point wins, so the first judged round ends the game.
        server.winningPoints = 1;
        toGame("Faceboard");
        String id = game().getGameId();
        String winner = judge().getCard().getPlayerName();
        await(() -> texts().containsAll(Arrays.asList(winner + " wins!", "Play again", "Dismiss"))
                && this.<android.widget.ImageView>view(R.id.dialog_faceboard_image).getDrawable() != null);
        click(R.id.dialog_faceboard_play_again);
        // Play again first asks which mode the next game is to be in.
        assertTrue(texts().containsAll(Arrays.asList("Friends Game", "Classic", "Survivor", "Swap")));
        // The first button picks the first mode on offer.
        click(R.id.evil_tripledialog_button1_imageview);
        // Both are needed: the matchmaking screen appears, and the finished game then points at
        // the next one.
        await(() -> screen() instanceof FriendsMatchmakingFragment && game(id).getNextGameId() != null);
        // The matchmaking screen holds the game the finished one points to.
        assertEquals(game(id).getNextGameId(), screen().getArguments().<Game>getParcelable("GAME").getGameId());
    }

    @Test
    public void aFinishedRandomGameShowsTheWinnerAndPlaysAgainForCake() throws Exception {
        server.winningPoints = 1;
        signIn("Random");
        start();
        drag(view(R.id.main_menu_play_card), view(R.id.main_menu_question_card));
        click(R.id.fragment_lobby_button_game_random);
        await(() -> screen() instanceof GameFragment && game() != null);
        String id = game().getGameId();
        // The cake count before playing again.
        assertEquals("2", text(R.id.fragment_game_cake_count));
        String winner = judge().getCard().getPlayerName();
        // Play again shows its price of one cake.
        await(() -> texts().containsAll(Arrays.asList(winner + " wins!", "Better luck next time!", "Play again: 1", "Dismiss")));
        // A new random game, through the random matchmaking screen, for another cake.
        click(R.id.evil_dialog_positive_button);
        // Playing again starts a new random game and uses one cake, from 2 to 1.
        await(() -> screen() instanceof GameFragment && !game().getGameId().equals(id) && "1".equals(text(R.id.fragment_game_cake_count)));
    }

    @Test
    public void aGameLeftWithTooFewPlayersEndsEarly() throws Exception {
        toGame("Early", rival = Player.register("Rival Early"));
        String id = game().getGameId();
        // The rival plays, so the round moves to judging.
        rival.emit("playCard", "game_id", id, "card_id", rival.hand(id).getJSONObject(0).getString("id"));
        await(() -> game().getState() == Game.GameState.JUDGING);
        rival.emit("snooze", "game_id", id, "participant_id", me());
        // The snooze and then the rival leaving leave too few players to go on.
        rival.emit("leaveGame", "game_id", id);
        await(() -> texts().containsAll(Arrays.asList("Game ended early", "There are not enough players left, so the game is over.")));
        // The negative button leaves the ended game for the lobby.
        click(R.id.evil_dialog_negative_button);
        assertEquals("LobbyFragment", screen().getClass().getSimpleName());
    }

    @Test
    public void aDoubleTappedCardIsSharedAsAnImage() throws Exception {
        toGame("Sharer");
        // The user judges round 1, so the answers appear without playing a card.
        await(() -> view(R.id.fragment_game_cards_answer_drop_area).isShown() && draggable(answers()));
        CardView card = answers().getCardViews().get(0);
        tap(card);
        Thread.sleep(100);
        // Two taps 100 ms apart count as a double tap and show the card's share button.
        tap(card);
        assertTrue(card.findViewById(R.id.card_view_share_button).isShown());
        press(card.findViewById(R.id.card_view_share_button));
        // A one-slot array lets the lambda store the intent it found.
        Intent[] chooser = new Intent[1];
        // Polls until the app has started an activity, since the image is written before sharing.
        await(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.synoren.app.fileprovider/images/image.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("image/png", share.getType());
        // The receiver may read the image only because the intent grants read permission on its
        // URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The shared image was written to the app's cache before it was shared.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/image.png").length() > 0);
    }

    @Test
    public void anInterstitialShowsInTheRoundsTheSystemInfoNames() throws Exception {
        toRound2("Ads");
        String id = game().getGameId();
        SharedPreferences ads = RuntimeEnvironment.getApplication().getSharedPreferences("ADS", 0);
        // No ad has been recorded yet for rounds 1 or 2 of this game.
        assertFalse(ads.contains(id + ".1") || ads.contains(id + ".2"));
        drag(hand().getCardViews().get(0), view(R.id.fragment_game_cards_question));
        // Playing in round 2 records that round's ad under the game id and round, and stamps when
        // an ad was last shown.
        await(() -> ads.getBoolean(id + ".2", false) && ads.getLong("lastAdShown", 0) > 0);
    }

    // MARK: Chat ----------------------------------------------------------------------------------

    @Test
    public void chatShowsTheHistorySendsAndHidesMutedPlayers() throws Exception {
        signIn("Chatter");
        toMatchmaking();
        // Chat is open in matchmaking as well as in the game.
        swipeChat(R.id.fragment_matchmaking_friends_drawer_layout, true);
        this.<android.widget.EditText>view(R.id.fragment_game_chat_edittext).setText("Hello from matchmaking");
        click(R.id.fragment_game_chat_send);
        await(() -> texts().contains("Hello from matchmaking"));
        swipeChat(R.id.fragment_matchmaking_friends_drawer_layout, false);

        // A null name skips sign-in and navigation, so the game is started from the matchmaking
        // screen opened above.
        toGame(null, rival = Player.register("Rival Chat"));
        PeekableDrawerLayout drawer = view(R.id.fragment_game_drawer_layout);
        // The drawer does not peek until a message comes in.
        assertFalse(drawer.isPeeking());
        rival.emit("chat", "game_id", game().getGameId(), "text", "Hi there");
        rival.emit("chat", "game_id", game().getGameId(), "text", "Anyone?");
        // The drawer peeks, and a bubble marks the sender's avatar.
        await(() -> drawer.isPeeking() && avatar("Rival Chat").findViewById(R.id.view_circle_avatar_game_chat).isShown());
        swipeChat(R.id.fragment_game_drawer_layout, true);
        // The history from before the game started, then the pushed messages, merged.
        await(() -> texts().containsAll(Arrays.asList("Hello from matchmaking", "Hi there Anyone?")));

        swipeChat(R.id.fragment_game_drawer_layout, false);
        // Answering the report dialog with its negative button also leads to the rival's messages
        // being hidden.
        press(playerCard("Rival Chat").findViewById(R.id.player_card_report));
        click(R.id.evil_dialog_negative_button);
        swipeChat(R.id.fragment_game_drawer_layout, true);
        await(() -> !texts().contains("Hi there Anyone?"));
        // Only the muted player's messages go; the user's own stay.
        assertTrue(texts().contains("Hello from matchmaking"));
    }

    // MARK: Helpers -------------------------------------------------------------------------------

    private static GameServer startOnce() {
        // GameServer.startOnce throws checked exceptions, which a field initializer cannot.
        try {
            return GameServer.startOnce();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * From the main menu (the Play card dragged onto the question) to the lobby, a friends game, its
     * start, and the game screen.
     */
    private void toGame(String name) throws Exception {
        signIn(name);
        // Continues from wherever the sign-in left the app.
        toGame();
    }

    private void toGame() throws Exception {
        toMatchmaking();
        // From the matchmaking screen the user starts the game with the players who have joined.
        click(R.id.fragment_matchmaking_friends_startgame);
        // The screen appears before the game has been loaded, so both are awaited.
        await(() -> screen() instanceof GameFragment && game() != null);
        Launcher.settle();
    }

    private void toMatchmaking() throws Exception {
        start();
        drag(view(R.id.main_menu_play_card), view(R.id.main_menu_question_card));
        click(R.id.fragment_lobby_button_game_friends);
        // Searches the dialog in front first, as matchmaking may open over one.
        await(() -> shown(R.id.fragment_matchmaking_friends_startgame));
    }

    /**
     * The user has judged round 1 and plays in round 2.
     */
    private void toRound2(String name) throws Exception {
        // Null is for tests that signed in themselves, as with a user prepared before the game.
        if (name != null) {
            signIn(name);
        }
        toGame();
        judge();
        next();
        // PLAYING and a draggable hand mean the user can play a card right away.
        await(() -> game().getRound() == 2 && game().getState() == Game.GameState.PLAYING && draggable(hand()));
        Launcher.settle();
    }

    private String text(int id) {
        // Trimmed, because the shown text may carry spaces around it.
        return this.<android.widget.TextView>view(id).getText().toString().trim();
    }

    /**
     * As toGame, with the rival joining the game before it starts (from matchmaking, without a name).
     */
    private void toGame(String name, Player rival) throws Exception {
        // With a null name the app must already be on the friends matchmaking screen.
        if (name != null) {
            signIn(name);
            toMatchmaking();
        }
        // The first game in the user's list is taken to be the one matchmaking just made.
        String id = evilApp().getEvilApi().getGames(evilApp().userManager.getAccessToken(), 30).toBlocking().first().get(0).getGameId();
        rival.emit("joinGame", "game_id", id);
        rival.emit("ready", "game_id", id);
        // The rival's name on screen shows it has joined before the game is started.
        await(() -> texts().contains(rival.name));
        click(R.id.fragment_matchmaking_friends_startgame);
        await(() -> screen() instanceof GameFragment && game() != null);
        Launcher.settle();
    }

    /**
     * Slides the chat drawer open or closed as a swipe does, drawing frames until it has settled.
     */
    private void swipeChat(int id, boolean open) {
        PeekableDrawerLayout drawer = view(id);
        if (open) {
            // Starts the drawer moving towards the right-edge state that was asked for.
            drawer.openDrawer(android.view.Gravity.RIGHT);
        } else {
            drawer.closeDrawer(android.view.Gravity.RIGHT);
        }
        // Advances the main looper 16 ms a frame and computes the scroll, for at most 100 frames,
        // until the drawer reports the state asked for.
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(android.view.Gravity.RIGHT) != open; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertEquals(open, drawer.isDrawerOpen(android.view.Gravity.RIGHT));
        // Lets the app finish its own work after the drawer has settled.
        Launcher.settle();
    }

    private View avatar(String name) {
        RecyclerView avatars = view(R.id.fragment_game_avatars_recyclerview);
        // Only the avatar rows bound as children are searched; a name not among them fails the
        // test.
        for (int i = 0; i < avatars.getChildCount(); i++) {
            if (text(avatars.getChildAt(i), R.id.view_avatar_name_textview).equals(name)) {
                return avatars.getChildAt(i);
            }
        }
        throw new AssertionError("No avatar of " + name);
    }

    /**
     * The player card of this player, opened from the avatars.
     */
    private View playerCard(String name) throws Exception {
        RecyclerView cards = view(R.id.view_player_stats_card_recycler_view);
        // Opens the stats cards from the player's avatar only when they are hidden, as a second
        // press could close them.
        if (!cards.isShown()) {
            press(avatar(name).findViewById(R.id.view_avatar_name));
        }
        // The cards are matched by the name shown on them.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (text(cards.getChildAt(i), R.id.player_card_name).equals(name)) {
                return cards.getChildAt(i);
            }
        }
        throw new AssertionError("No card of " + name);
    }

    private static String text(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString().trim();
    }

    private String me() {
        return evilApp().userManager.getCurrentUser().getUserId();
    }

    /**
     * The game as the app last heard it from the server.
     */
    private Game game() {
        // Reads the id from the GameFragment's arguments, so the screen must be a GameFragment,
        // then takes the first value GameManager gives for that game.
        String id = ((GameFragment) screen()).getArguments().<Game>getParcelable("GAME").getGameId();
        return com.synoren.game.GameManager.get().observeGameUpdates(id).toBlocking().first();
    }

    private Game game(String id) {
        // As game(), for a game given by id, such as one that is no longer on screen.
        return com.synoren.game.GameManager.get().observeGameUpdates(id).toBlocking().first();
    }

    private CardHandScrollView hand() {
        return view(R.id.fragment_game_cards_yourhand_scrollview);
    }

    private CardHandScrollView answers() {
        return view(R.id.fragment_game_cards_answers_scrollview);
    }

    private String activeCard() {
        return this.<CardView>view(R.id.fragment_game_cards_answer).getCard().getName();
    }

    private static boolean draggable(CardHandScrollView cards) {
        // Only the first card is checked, as all cards of a hand are taken to be locked or
        // unlocked together.
        return cards.isShown() && !cards.getCardViews().isEmpty() && cards.getCardViews().get(0).mIsDraggable;
    }

    /**
     * As the judge: drags the first answer onto the drop area once the answers are in.
     */
    private CardView judge() throws Exception {
        // Waits until the user is judging and the answers can be dragged.
        await(() -> view(R.id.fragment_game_cards_answer_drop_area).isShown() && draggable(answers()));
        CardView chosen = answers().getCardViews().get(0);
        drag(chosen, view(R.id.fragment_game_cards_answer_drop_area));
        return chosen;
    }

    private void next() throws Exception {
        // The next button can be shown before it is enabled, so both are awaited.
        await(() -> view(R.id.fragment_game_cards_next_button).isShown() && view(R.id.fragment_game_cards_next_button).isEnabled());
        click(R.id.fragment_game_cards_next_button);
    }

    /**
     * A drag of a card that can be dragged, dropped on the target: the events the target's drag
     * listener gets.
     */
    static void drag(View card, View target) {
        // A CardView must be draggable, so a locked card cannot be played by mistake; other views,
        // such as the menu's Play card, are let through.
        assertTrue(!(card instanceof CardView) || ((CardView) card).mIsDraggable);
        // The target's drag listener gets start, drop and end in order, each carrying the dragged
        // view as local state, so the listener knows what was dropped.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(card).build());
        }
        // Lets the main looper run for 100 ms so the work the drop posted is done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void press(View view) {
        view.performClick();
        // Settles the app after the click, so its results can be checked at once.
        Launcher.settle();
    }

    /**
     * Whether a view with this id is on screen, in the dialog in front or in the activity.
     */
    private boolean shown(int id) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        // Falls back to the activity when no dialog is showing or the dialog has no such view.
        view = view != null ? view : app.get().findViewById(id);
        return view != null && view.isShown();
    }

    static void tap(View view) {
        // A down and an up at the view's centre with the same time make a tap with no movement;
        // each event is recycled after dispatch.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
