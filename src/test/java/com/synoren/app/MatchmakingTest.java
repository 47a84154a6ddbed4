/*
 * Robolectric tests drive the app from the lobby into friends and random matchmaking, checking the
 * texts and screens shown and what the local GameServer records for the signed-in user. Each test
 * signs in, loads the lobby through the navigation manager, clicks views and then polls with
 * until, which moves the main looper 100 ms before each check. Other players come from player and
 * are kept in players, so the @After hook can disconnect them and put the server's bot delay back
 * to 300 ms after holdStandIns raised it. Game state is read back through blocking API calls, and
 * myGame needs the user to be in at least one game. The deck test instead builds a DeckManager
 * over a proxy API and a TestScheduler to time its debounce.
 */
package com.synoren.app;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Pair;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mopub.mobileads.NoAds;
import com.synoren.api.EvilApi;
import com.synoren.api.model.PurchaseParam;
import com.synoren.api.model.User;
import com.synoren.api.model.game.Game;
import com.synoren.api.model.store.Item;
import com.synoren.app.fragments.adapters.DeckPickerAdapter;
import com.synoren.app.fragments.chat.ChatFragment;
import com.synoren.app.fragments.friends.ManageFriendsFragment;
import com.synoren.app.fragments.game.GameFragment;
import com.synoren.app.fragments.lobby.LobbyFragment;
import com.synoren.app.fragments.matchmaking.BlitzMatchmakingFragment;
import com.synoren.app.fragments.matchmaking.FriendsMatchmakingFragment;
import com.synoren.app.fragments.store.StoreMoreInfoFragment;
import com.synoren.game.DeckManager;
import com.synoren.store.items.DeckItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import launcher.Launcher;
import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the lobby into a friends or random game, and what the matchmaking
 * screens offer.
 */
public class MatchmakingTest extends JobTest {

    /**
     * Every Player made through player() is added here so releaseStandInsAndPlayers can disconnect
     * it; JUnit makes a new instance per test, so the list starts empty each time.
     */
    private final List<Player> players = new ArrayList<>();

    @After
    public void releaseStandInsAndPlayers() throws Exception {
        // Puts the bot delay back to 300 ms, undoing the 60 000 ms that holdStandIns may have set
        // on the server startOnce returns.
        GameServer.startOnce().botDelayMillis = 300;
        for (Player player : players) {
            player.disconnect();
        }
    }

    @Test
    public void aFriendsGameStartsFromTheModePickerAndItsInstructions() throws Exception {
        // Keeps bots from filling the game, so the matchmaking screen stays up long enough to be
        // inspected.
        holdStandIns();
        signIn("Picker");
        openLobby();
        // With the played flag set, the friends button opens the mode picker; without it the click
        // goes straight to FriendsMatchmakingFragment, as the mode-picker test shows.
        evilApp().userManager.setUserHasPlayedAGame();
        click(R.id.fragment_lobby_button_game_friends);
        assertTrue(texts().containsAll(Arrays.asList("Pick a Friends Game", "Classic", "Survivor", "Swap")));
        // The second picker button gives a SURVIVOR game, checked at the end; because that mode is
        // unplayed, an instructions dialog with Start Game comes first.
        click(R.id.evil_tripledialog_button2_imageview);
        assertTrue(texts().contains("Start Game"));
        click(R.id.dialog_system_message_button);

        // "Add 2 more" means only the host is in; the texts are waited for because matchmaking
        // fills in asynchronously.
        until(() -> screen() instanceof FriendsMatchmakingFragment && texts().contains("Add 2 more"));
        assertTrue(texts().containsAll(Arrays.asList("Picker", "Invite Friends", "Decks On/Off", "Nearby")));
        // The chat is a child fragment of the matchmaking screen under the tag CHAT_FRAGMENT.
        assertTrue(screen().getChildFragmentManager().findFragmentByTag("CHAT_FRAGMENT") instanceof ChatFragment);
        assertEquals(Game.GameType.SURVIVOR, myGame().getGameType());
    }

    @Test
    public void aRandomGameWaitsForPlayersThenOpensTheGame() throws Exception {
        holdStandIns();
        signIn("Random");
        openLobby();
        evilApp().userManager.setUserHasPlayedAGame();
        click(R.id.fragment_lobby_button_game_random);
        assertTrue(texts().containsAll(Arrays.asList("Pick a Random Game", "Blitz", "Survivor", "Swap")));
        // The first button picks Blitz, which the heading later confirms as New Blitz Game.
        click(R.id.evil_tripledialog_button1_imageview);

        // With bots held back only the user is in, so the screen reads 1 player found and waits
        // for 3.
        until(() -> screen() instanceof BlitzMatchmakingFragment && texts().contains("Waiting for 3 players"));
        assertTrue(texts().containsAll(Arrays.asList("New Blitz Game", "1 player found", "60 second rounds", "The winner gets 3 cake")));
        // Lowers the bot delay again so that, once Other has joined, bots can arrive in time for
        // the game screen to open.
        GameServer.startOnce().botDelayMillis = 300;
        Player other = player("Other");
        // Other joins over its socket with the game id read back from the API, not through the UI.
        other.emit("joinGame", "game_id", myGame().getGameId());
        until(() -> screen() instanceof GameFragment);
    }

    @Test
    public void needCakePlaysTheRewardedAdAndTheCakeIsCollected() throws Exception {
        signIn("Hungry");
        openLobby();
        // Buying "party" is how these tests empty the cake balance, which swaps the random button
        // for its need-cake version.
        spendAllCake();
        // Both buttons are polled because the swap happens only once the purchase has updated the
        // user.
        until(() -> view(R.id.fragment_lobby_button_game_random_needcake).isShown()
                && !view(R.id.fragment_lobby_button_game_random).isShown());
        click(R.id.fragment_lobby_button_game_random_needcake);
        until(() -> texts().contains("You earned +1 cake!"));
        click(R.id.evil_dialog_positive_button);
        // The reward is one cake, so the balance goes from 0 to 1.
        assertEquals(1, evilApp().userManager.getCurrentUser().getCake());
        until(() -> view(R.id.fragment_lobby_button_game_random).isShown());
    }

    @Test
    public void readyUpStartsTheFriendsGame() throws Exception {
        signIn("Ready");
        openFriendsGame();
        // Bots are not held here, so the other seats fill and the start button becomes visible.
        until(() -> view(R.id.fragment_matchmaking_friends_startgame).getVisibility() == View.VISIBLE);
        click(R.id.fragment_matchmaking_friends_startgame);
        // With bots in the other seats, readying up is enough to open the game; in the held-bots
        // test the screen stays after the same click.
        until(() -> screen() instanceof GameFragment);
    }

    @Test
    public void leavingASharedGameAsksFirst() throws Exception {
        signIn("Leaver");
        openFriendsGame();
        // The id is read before leaving, since myGame can no longer find the game once it is gone.
        String gameId = myGame().getGameId();
        click(R.id.fragment_friends_game_share);
        click(R.id.fragment_matchmaking_friends_exit);
        assertTrue(texts().contains("Are you sure?"));
        // The negative button keeps the user in matchmaking; the positive one further down leaves.
        click(R.id.evil_dialog_negative_button);
        assertTrue(screen() instanceof FriendsMatchmakingFragment);

        click(R.id.fragment_matchmaking_friends_exit);
        click(R.id.evil_dialog_positive_button);
        until(() -> screen() instanceof LobbyFragment);
        // The server is polled apart from the screen, since the lobby showing does not prove the
        // game has left the user's list.
        until(() -> myGames().stream().noneMatch(game -> game.getGameId().equals(gameId)));
    }

    @Test
    public void invitingAFriendMarksThemPendingSharingAndFindingFriends() throws Exception {
        // The returned User gives the id that the friend's invitation is addressed to.
        User me = signIn("Host");
        Player friend = player("Buddy");
        // start is called on its own so befriend runs before the lobby loads and the friend list
        // is in place when the friends game opens.
        start();
        befriend(me, friend);
        evilApp().navigationManager.loadLobbyFragment(app.get());
        // Lets the fragment transaction and queued work run before the click.
        Launcher.settle();
        click(R.id.fragment_lobby_button_game_friends);
        until(() -> texts().contains("Buddy"));

        // The avatar overlay marks a pending invitation and stays hidden until the row is tapped.
        assertEquals(View.GONE, friendRow("Buddy").findViewById(R.id.view_circle_avatar_game_overlay).getVisibility());
        friendRow("Buddy").performClick();
        until(() -> friendRow("Buddy").findViewById(R.id.view_circle_avatar_game_overlay).getVisibility() == View.VISIBLE);
        String gameId = myGame().getGameId();
        // Checks through the API that an invitation exists for this game and is addressed to the
        // friend's id.
        assertTrue(Arrays.stream(evilApp().getEvilApi().getInvitations(evilApp().userManager.getAccessToken()).toBlocking().first())
                .anyMatch(i -> gameId.equals(i.getInvitation().getGameId()) && friend.id.equals(i.getInvitation().getTo().getId())));

        click(R.id.fragment_friends_game_share);
        // Sharing starts a chooser whose EXTRA_INTENT holds the real share intent; its text must
        // end in the /g/<gameId>/ path.
        Intent chooser = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/g/" + gameId + "/"));

        click(R.id.fragment_friends_game_find_friends);
        assertTrue(screen() instanceof ManageFriendsFragment);
    }

    @Test
    public void lockedDecksOpenTheStoreBuyAllIsUnpaidAndOwnedDecksToggle() throws Exception {
        signIn("Decks");
        openFriendsGame();
        // Tab 1 lists the decks, locked ones included.
        tab(1);
        until(() -> texts().contains("Office Life"));
        // Tapping a locked deck opens the store's more-info screen; after going back the tab is
        // selected again, since the screen is rebuilt.
        tap("Office Life");
        assertTrue(screen() instanceof StoreMoreInfoFragment);
        app.get().onBackPressed();
        tab(1);

        // Tapping All Decks buys nothing: the user still lacks all decks and the row is still
        // listed.
        tap("All Decks");
        assertFalse(evilApp().userManager.getCurrentUser().hasAllDecks());
        assertTrue(texts().contains("All Decks"));

        // The office deck is bought through the API with no receipt, after which its row shows
        // OFF.
        buy("office");
        until(() -> texts().contains("OFF"));
        // Tapping the owned deck turns it ON, and once the debounce has passed the server lists
        // only office for this participant.
        tap("Office Life");
        assertTrue(texts().contains("ON"));
        until(() -> myGame().getParticipant(me()).getDecks().equals(Arrays.asList("office")));
    }

    @Test
    public void quittingRandomMatchmakingLeavesTheGame() throws Exception {
        holdStandIns();
        signIn("Quitter");
        openLobby();
        click(R.id.fragment_lobby_button_game_random);
        // Waiting for one game in the API makes sure the server has the game before quitting.
        until(() -> screen() instanceof BlitzMatchmakingFragment && myGames().size() == 1);
        click(R.id.fragment_matchmaking_blitz_quitgame);
        until(() -> screen() instanceof LobbyFragment && myGames().isEmpty());
    }

    @Test
    public void withNoAdToShowTheCakeIsGivenAnyway() throws Exception {
        signIn("Unlucky");
        openLobby();
        spendAllCake();
        until(() -> view(R.id.fragment_lobby_button_game_random_needcake).isShown());
        // NoAds.set(true) leaves the ad request with nothing to show; the finally resets it even
        // if the click throws, so later tests get ads.
        NoAds.set(true);
        try {
            click(R.id.fragment_lobby_button_game_random_needcake);
        } finally {
            NoAds.set(false);
        }
        until(() -> texts().contains("We don't have any ads for you right now, but we're giving you a cake anyway!"));
        click(R.id.evil_dialog_positive_button);
        // Even without an ad the balance goes from 0 to 1.
        assertEquals(1, evilApp().userManager.getCurrentUser().getCake());
    }

    @Test
    public void aLocationFixListsNearbyGamesAndARowJoinsOne() throws Exception {
        Player host = player("Nearby Host");
        // The host posts a friends game at 48.85, 2.35 over its socket; its game_id is the game
        // the user should end up in.
        String gameId = host.emit("postGame", "mode", "friend", "latitude", 48.85, "longitude", 2.35).getString("game_id");
        signIn("Wanderer");
        // Permission and location services are both on before the screen opens, so the nearby tab
        // can ask for a fix.
        LocationManager locations = device(true, true);
        openFriendsGame();
        tab(2);
        // The fix is 0.01 degrees from the host's game on each axis.
        shadowOf(locations).simulateLocation(location(48.86, 2.34));
        until(() -> texts().contains("Games nearby"));
        String mine = myGame().getGameId();
        // The user's own game id has to appear, quoted as a JSON string, in what the host gets at
        // the same point, which shows the app has posted its location.
        until(() -> host.nearby(48.86, 2.34).contains("\"" + mine + "\""));
        // Tapping the host's row joins that game while the user stays on the matchmaking screen.
        tap("Nearby Host");
        until(() -> myGames().stream().anyMatch(game -> game.getGameId().equals(gameId)));
        assertTrue(screen() instanceof FriendsMatchmakingFragment);
    }

    @Test
    public void theNearbyTabShowsWhatStopsItFindingTheDevice() throws Exception {
        signIn("Lost");
        openFriendsGame();
        tab(2);
        // No location feature has been set up yet, so the tab says the device cannot find its
        // location.
        assertTrue(texts().contains("This device cannot find its location."));

        // Now the feature is present, but permission is denied and location services are off.
        LocationManager locations = device(false, false);
        shadowOf(app.get().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // Leaving the tab and coming back makes the nearby tab check the new device state.
        tab(0);
        tab(2);
        click(R.id.fragment_nearby_games_permission_button);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app.get()).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Pausing and resuming makes the screen check again; with permission granted and services
        // off, it asks for location services.
        app.pause().resume();
        Launcher.settle();
        assertTrue(texts().contains("Turn on location services to find games near you."));
        click(R.id.fragment_nearby_games_location_button);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app.get()).getNextStartedActivity().getAction());

        shadowOf(locations).setLocationEnabled(true);
        app.pause().resume();
        Launcher.settle();
        // Services are on but no fix was simulated, so the tab offers a retry.
        assertTrue(texts().containsAll(Arrays.asList("Unable to find your location.", "Try again")));
    }

    @Test
    public void theModePickerShowsOnceTheUserHasPlayedAndInstructionsOnlyForUnplayedModes() throws Exception {
        holdStandIns();
        signIn("Modes");
        openLobby();
        // Without the played flag the picker is skipped and matchmaking opens directly.
        click(R.id.fragment_lobby_button_game_friends);
        assertTrue(screen() instanceof FriendsMatchmakingFragment);
        app.get().onBackPressed();
        Launcher.settle();

        evilApp().userManager.setUserHasPlayedAGame();
        // Swap counts as played, so the third button opens Swap matchmaking with no instructions
        // dialog.
        evilApp().userManager.setUserHasPlayedMode("swap");
        click(R.id.fragment_lobby_button_game_random);
        click(R.id.evil_tripledialog_button3_imageview);
        until(() -> screen() instanceof BlitzMatchmakingFragment && texts().contains("New Swap Game"));
    }

    @Test
    public void theRandomButtonNeedsNoCakeWithASeasonPass() throws Exception {
        signIn("Pass");
        openLobby();
        assertTrue(view(R.id.fragment_lobby_button_game_random).isShown());
        assertTrue(texts().contains("costs 1  to play"));
        // The server accepts a receipt only after it has been marked paid, so this must come
        // before purchase.
        GameServer.startOnce().paid("pass-receipt");
        evilApp().getEvilApi().purchase(evilApp().userManager.getAccessToken(), new PurchaseParam.Builder()
                .setProductId("pass0.android.com.synoren.synoren").setReceipt("pass-receipt").build()).toBlocking().first();
        until(() -> texts().contains("free with your pass"));

        spendAllCake();
        until(() -> evilApp().userManager.getCurrentUser().getCake() == 0);
        Launcher.settle();
        // Even at zero cake the pass keeps the regular random button and hides the need-cake one.
        assertTrue(view(R.id.fragment_lobby_button_game_random).isShown());
        assertFalse(view(R.id.fragment_lobby_button_game_random_needcake).isShown());
    }

    @Test
    public void theStartButtonShowsWithThreePlayersUntilIAmReady() throws Exception {
        holdStandIns();
        signIn("Counted");
        openFriendsGame();
        until(() -> texts().contains("Add 2 more"));
        // INVISIBLE rather than GONE while fewer than three players are in.
        assertEquals(View.INVISIBLE, view(R.id.fragment_matchmaking_friends_startgame).getVisibility());
        String gameId = myGame().getGameId();
        player("Second").emit("joinGame", "game_id", gameId);
        until(() -> texts().contains("Add 1 more"));
        assertEquals(View.INVISIBLE, view(R.id.fragment_matchmaking_friends_startgame).getVisibility());
        player("Third").emit("joinGame", "game_id", gameId);
        until(() -> view(R.id.fragment_matchmaking_friends_startgame).getVisibility() == View.VISIBLE);

        click(R.id.fragment_matchmaking_friends_startgame);
        // After the user is ready the button goes GONE, but the game does not start because Second
        // and Third are not ready.
        until(() -> view(R.id.fragment_matchmaking_friends_startgame).getVisibility() == View.GONE);
        assertTrue(screen() instanceof FriendsMatchmakingFragment);
    }

    @Test
    public void deckChoicesAreSentAfterTheDebounceAndOnlyWhenChanged() throws Exception {
        // The TestScheduler stands in for the computation scheduler, so debounce time passes only
        // through advanceTimeBy.
        TestScheduler clock = new TestScheduler();
        List<String> sent = new CopyOnWriteArrayList<>();
        AtomicBoolean offline = new AtomicBoolean();
        // The proxy answers every EvilApi method and records the "decks" field of the second
        // argument, so it serves only the deck-save call; offline fails one call and then clears
        // itself through getAndSet(false).
        EvilApi api = (EvilApi) Proxy.newProxyInstance(EvilApi.class.getClassLoader(), new Class<?>[]{EvilApi.class},
                (proxy, method, args) -> {
                    sent.add(new Gson().toJsonTree(args[1]).getAsJsonObject().get("decks").toString());
                    return offline.getAndSet(false) ? Observable.error(new IOException("offline")) : Observable.just(null);
                });
        DeckManager decks = new DeckManager(api, new ArrayList<>(), evilApp().userManager);
        // The hook is set only while updateDeckForGame builds its chain, since the debounce takes
        // its scheduler then; resetting it to null returns other code to the default.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            decks.updateDeckForGame("g1");
        } finally {
            RxJavaHooks.setOnComputationScheduler(null);
        }
        // Subscribing may happen off this thread, so emitting waits until the subject has an
        // observer.
        await(() -> decks.getDeckStatusSubject().hasObservers());

        decks.getDeckStatusSubject().onNext(officeDeck(DeckPickerAdapter.DeckStatus.ACTIVE));
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        // ACTIVE at 0 s, then INACTIVE at 1 s restarts the window; 2 s later INACTIVE comes out as
        // an empty list, equal to the starting state, so it is dropped as unchanged.
        decks.getDeckStatusSubject().onNext(officeDeck(DeckPickerAdapter.DeckStatus.INACTIVE));
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        assertTrue(sent.isEmpty());

        decks.getDeckStatusSubject().onNext(officeDeck(DeckPickerAdapter.DeckStatus.ACTIVE));
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertTrue(sent.isEmpty());
        // Nothing after 1 s but a send after 2 s puts the debounce window between 1 and 2 seconds.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("[\"office\"]"), sent);

        // The same ACTIVE again matches the last value sent, so no second call is made.
        decks.getDeckStatusSubject().onNext(officeDeck(DeckPickerAdapter.DeckStatus.ACTIVE));
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        assertEquals(1, sent.size());

        // A save that fails doesn't stop the next change from being saved.
        offline.set(true);
        // This send of [] fails; the stream survives, and the following ACTIVE sends office again,
        // for three sends in all.
        decks.getDeckStatusSubject().onNext(officeDeck(DeckPickerAdapter.DeckStatus.INACTIVE));
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        decks.getDeckStatusSubject().onNext(officeDeck(DeckPickerAdapter.DeckStatus.ACTIVE));
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("[\"office\"]", "[]", "[\"office\"]"), sent);
    }

    // MARK: Helpers --------------------------------------------------------------------------------

    private static List<Pair<DeckItem, DeckPickerAdapter.DeckStatus>> officeDeck(DeckPickerAdapter.DeckStatus status) {
        // Gson's fromJson reads leniently, so the unquoted keys and single quotes parse; the id
        // office is what the sent decks list holds.
        Item office = new Gson().fromJson("{id: 'office', type: 'deck', price_currency: 'coins', sort_order: 0, count: 1, color1: '3366cc', color2: '1a3366'}", Item.class);
        return Arrays.asList(new Pair<>(new DeckItem(office), status));
    }

    /**
     * The device's location: the feature is there; the permission and location services as given.
     */
    private static LocationManager device(boolean permitted, boolean enabled) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
        if (permitted) {
            shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            shadowOf(application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        LocationManager locations = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(enabled);
        // Every provider gets the same enabled state as the location setting.
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setProviderEnabled(provider, enabled);
        }
        return locations;
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * The stand-in players keep away for now, so that a game waits for its players.
     */
    private static void holdStandIns() throws Exception {
        GameServer.startOnce().botDelayMillis = 60_000;
    }

    private void openLobby() {
        start();
        evilApp().navigationManager.loadLobbyFragment(app.get());
        Launcher.settle();
    }

    private void openFriendsGame() throws Exception {
        openLobby();
        click(R.id.fragment_lobby_button_game_friends);
        // Waits because the fragment change runs on the looper after the click.
        until(() -> screen() instanceof FriendsMatchmakingFragment);
    }

    private void tab(int index) {
        ((TabLayout) view(R.id.fragment_matchmaking_friends_tabs)).getTabAt(index).select();
        Launcher.settle();
    }

    private static String me() {
        return evilApp().userManager.getCurrentUser().getUserId();
    }

    private List<Game> myGames() {
        return evilApp().getEvilApi().getGames(evilApp().userManager.getAccessToken(), null).toBlocking().first();
    }

    private Game myGame() {
        // Takes the first of the user's games and throws if there is none.
        return myGames().get(0);
    }

    private void buy(String productId) {
        evilApp().getEvilApi().purchase(evilApp().userManager.getAccessToken(),
                new PurchaseParam.Builder().setProductId(productId).build()).toBlocking().first();
    }

    private void spendAllCake() {
        buy("party");
    }

    private void befriend(User me, Player friend) throws Exception {
        // The friend sends the invitation over its socket, the app accepts it by its _id, and the
        // wait lasts until the friend shows in the user's list.
        JSONObject invitation = friend.emit("friendInvitation", "to", me.getUserId()).getJSONObject("invitation");
        evilApp().server.acceptInvitation(invitation.getString("_id")).transact();
        until(() -> !evilApp().userManager.getCurrentUser().getFriends().isEmpty());
    }

    private View friendRow(String name) {
        RecyclerView grid = view(R.id.fragment_friends_game_recyclerview);
        // Inside a RecyclerView, withText returns the whole row rather than the text view.
        return withText(grid, name);
    }

    /**
     * Taps the nearest clickable view around the text shown.
     */
    private void tap(String text) {
        View view = withText(app.get().getWindow().getDecorView(), text);
        // Walks up from the matched text to the first clickable ancestor; one must exist below the
        // decor view, since casting its parent to View would fail.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Launcher.settle();
    }

    private static View withText(View root, String text) {
        // Only a shown TextView whose text contains the string matches, found depth-first, so the
        // first match in layout order wins.
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    // For a RecyclerView the direct child is returned, so callers get the item
                    // row.
                    return root instanceof RecyclerView ? ((ViewGroup) root).getChildAt(i) : found;
                }
            }
        }
        // Null when nothing matches; callers use the result without checking.
        return null;
    }

    /**
     * Another player, on the stand-in's socket as the app would be, disconnected after the test.
     */
    private Player player(String name) throws Exception {
        Player player = Player.register(name);
        players.add(player);
        return player;
    }

    /**
     * Awaits the condition while the main looper runs with its clock moving.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        await(() -> {
            // Each poll idles 100 ms of main-looper time, so delayed posts run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }
}
