/*
 * Runs the store's jobs through the StoreTest helpers, which find rows by title on the current
 * page. Each test signs in a new name, starts the app and opens the store. The numbers in the
 * assertions follow from a new user's balance: 50 coins as shown, and 3 cake as the currency test
 * notes. Buying is two taps on a row's price: the first turns the label to "BUY" and the second
 * buys. Money purchases go through billing, which answers unpaid, so they end with no dialog and
 * no change.
 */
package com.synoren.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.synoren.api.model.PurchaseParam;
import com.synoren.api.model.User;
import com.synoren.app.fragments.lobby.LobbyFragment;
import com.synoren.app.fragments.menu.MainMenuFragment;
import com.synoren.app.fragments.store.BuyFreePassFragment;
import com.synoren.app.fragments.store.StoreFragment;
import com.synoren.app.fragments.store.StoreMoreInfoFragment;
import com.synoren.util.BetterViewAnimator;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.Launcher;
import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store's jobs against the stand-in, whose Play billing answers unpaid.
 */
public class StoreJobsTest extends StoreTest {

    @Test
    public void theStoreShowsItsFourPagesFromTheMenuTheGameAndThePrompts() throws Exception {
        // Collects the shadow of every MediaPlayer created, so the latest one is the store's
        // music.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        User user = signIn("Browser");
        start();
        click(R.id.fragment_main_menu_evil_shop);
        assertTrue(screen() instanceof StoreFragment);
        assertEquals(R.id.store_viewpager_holder, this.<BetterViewAnimator>view(R.id.store_animator).getCurrentView().getId());
        // Each inner array is one store page: its tab title first, then the row titles in order.
        String[][] pages = {{"Decks", "Office Life", "Party Time", "Partner Deck", "All Decks"},
                {"Power Ups", "Free Pass", "Double Stuff", "No Ads", "Big Hand", "Unlimited Snoozes"},
                {"Cake/Coins", "10 Cake", "50 Cake", "100 Coins", "500 Coins"}, {"Gifts", "T-Shirt"}};
        for (int page = 0; page < pages.length; page++) {
            tab(page);
            assertEquals(pages[page][0], String.valueOf(this.<TabLayout>view(R.id.fragment_store_tabs).getTabAt(page).getText()));
            assertEquals(Arrays.asList(pages[page]).subList(1, pages[page].length), titles());
        }
        // After browsing all pages, the newest player is STARTED, so the music is on.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());

        click(R.id.fragment_store_help_textview);
        // The help link starts an activity whose EXTRA_INTENT carries the email intent. Its
        // address is the data's scheme-specific part, and its text ends with the user's id.
        Intent email = shadowOf(app.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@store-help.example", email.getData().getSchemeSpecificPart());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith(user.getUserId()));

        // Music off stops it, and the store remembers that.
        click(R.id.fragment_store_music_button);
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
        // Until billing is ready the store shows its loading view.
        app.get().getBillingManager().disposeBilling();
        Launcher.settle();
        assertEquals(R.id.store_loading, this.<BetterViewAnimator>view(R.id.store_animator).getCurrentView().getId());
        app.get().getBillingManager().setupBilling();
        Launcher.settle();
        assertEquals(R.id.store_viewpager_holder, this.<BetterViewAnimator>view(R.id.store_animator).getCurrentView().getId());
        click(R.id.fragment_store_close_textview);
        assertTrue(screen() instanceof MainMenuFragment);

        // The game's power-ups and snooze "Shop" open the power-ups page.
        int started = players.size();
        // Opens the store straight on page 1, power-ups. The music button stays unselected because
        // the earlier "off" was remembered, and no new player is created.
        app.get().navigationManager.loadStoreFragment(app.get(), 1);
        Launcher.settle();
        assertEquals(1, pager().getCurrentItem());
        assertFalse(view(R.id.fragment_store_music_button).isSelected());
        assertEquals(started, players.size());
    }

    @Test
    public void buyADeckWithCoinsThenAServerRefusalShowsItsMessage() throws Exception {
        signIn("Spender");
        start();
        click(R.id.fragment_main_menu_evil_shop);
        tapPrice("Office Life");
        // The first tap only turns the label to "BUY"; the second tap buys.
        assertEquals("BUY", price("Office Life"));
        tapPrice("Office Life");
        await(() -> texts().contains("Success!"));
        click(R.id.evil_dialog_positive_button);
        assertTrue(texts().containsAll(Arrays.asList("Back up your account?", "Back up your account so you never lose your cake.")));
        click(R.id.evil_dialog_negative_button);
        // Office Life took all 50 coins, so the count shows 0.
        assertEquals("0", text(R.id.fragment_store_coin_count));
        assertEquals("OWNED", price("Office Life"));

        // Another device of the user's spent the cake this one still counts.
        tab(2);
        tapPrice("100 Coins");
        // Buys the "party" deck through the app's own API with the user's access token, so the
        // server spends the cake while the store's count stays as it was.
        evilApp().getEvilApi().purchase(evilApp().userManager.getAccessToken(), new PurchaseParam.Builder()
                .setProductId("party").setReceipt("").setPurchaseDate("").build()).toBlocking().first();
        tapPrice("100 Coins");
        await(() -> texts().contains("Failure!"));
        // The store still thought the cake was enough, so the server refuses, and its reason is
        // shown.
        assertTrue(texts().contains("Could not purchase 100 Coins. Not enough cake."));
    }

    @Test
    public void currencyChecksLetTheWholeBalanceBuyAndOfferTheShortfall() throws Exception {
        signIn("Counter");
        start();
        click(R.id.fragment_main_menu_evil_shop);
        // 3 cake buys Party Time at 3.
        tapPrice("Party Time");
        tapPrice("Party Time");
        await(() -> texts().contains("Success!"));
        click(R.id.evil_dialog_positive_button);
        click(R.id.evil_dialog_negative_button);
        // Party Time costs 3, the whole balance, so a balance equal to the price is enough and
        // leaves 0.
        assertEquals("0", text(R.id.fragment_store_cake_count));

        tab(2);
        tapPrice("100 Coins");
        tapPrice("100 Coins");
        // With 0 cake, a shortfall of 2 means 100 Coins costs 2 cake.
        assertTrue(texts().containsAll(Arrays.asList("Buy Cake?", "You need 2 more cake to purchase 100 Coins. Want to buy some?")));
        click(R.id.evil_dialog_negative_button);
        tab(1);
        tapPrice("Big Hand");
        tapPrice("Big Hand");
        // With 50 coins, a shortfall of 150 means Big Hand costs 200. The positive button then
        // moves to page 2, Cake/Coins, and the server still has 50 coins and no Big Hand.
        assertTrue(texts().containsAll(Arrays.asList("Buy Coins?", "You need 150 more coins to purchase Big Hand. Want to buy some?")));
        click(R.id.evil_dialog_positive_button);
        assertEquals(2, pager().getCurrentItem());
        User user = serverUser();
        assertEquals(50, user.getCoins());
        assertFalse(user.hasBigHand());
    }

    @Test
    public void unpaidMoneyPurchasesEndAsCancelledAndChangeNothing() throws Exception {
        signIn("Window");
        start();
        click(R.id.fragment_main_menu_evil_shop);
        tab(1);
        assertEquals("$0.99", price("No Ads"));
        tapPrice("No Ads");
        tapPrice("No Ads");
        tab(2);
        tapPrice("500 Coins");
        tapPrice("500 Coins");
        // Unpaid billing shows no dialog, and neither the local count nor the server's user
        // changes.
        assertNull(dialogShown());
        assertEquals("50", text(R.id.fragment_store_coin_count));
        User user = serverUser();
        assertFalse(user.isAdfree());
        assertEquals(50, user.getCoins());
    }

    @Test
    public void aDeckShowsItsPreviewCardsAndHowManyMore() throws Exception {
        signIn("Reader");
        start();
        click(R.id.fragment_main_menu_evil_shop);
        tapRow("Office Life");
        assertTrue(screen() instanceof StoreMoreInfoFragment);
        // The info page shows the deck's name, text, preview cards and "+ 9 more!" for the rest.
        assertTrue(texts().containsAll(Arrays.asList("Office Life", "Reply-all chaos.", "A broken stapler.", "+ 9 more!")));
        click(R.id.fragment_store_close_textview);
        tab(1);
        tapRow("Big Hand");
        assertTrue(screen() instanceof StoreMoreInfoFragment);
        assertTrue(texts().contains("Big Hand"));
    }

    @Test
    public void aPartnerAppIsInstalledFromItsStorePageThenUnlocksItsDeck() throws Exception {
        signIn("Partner");
        start();
        click(R.id.fragment_main_menu_evil_shop);
        assertEquals("Install", price("Partner Deck"));
        tapPrice("Partner Deck");
        click(R.id.evil_dialog_positive_button);
        Intent install = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("market://details?id=com.example.partner", install.getDataString());

        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner";
        // Installs the package in the shadow package manager; the store is then closed and
        // reopened, so its page is built again after the install.
        shadowOf(app.get().getPackageManager()).installPackage(partner);
        click(R.id.fragment_store_close_textview);
        click(R.id.fragment_main_menu_evil_shop);
        assertEquals("FREE", price("Partner Deck"));
        tapPrice("Partner Deck");
        await(() -> texts().contains("You unlocked Partner Deck!"));
        // Once installed, the deck is free, and one tap unlocks it on the server.
        assertTrue(serverUser().getDecks().contains("partner"));
    }

    @Test
    public void aGiftOpensItsWebPage() throws Exception {
        signIn("Giver");
        start();
        click(R.id.fragment_main_menu_evil_shop);
        tab(3);
        // The gift page is the endpoint plus "shop"; tapping the row and buying with two taps both
        // open it.
        String shop = System.getProperty(Endpoint.ENDPOINT_PROPERTY) + "shop";
        row("T-Shirt").performClick();
        Launcher.settle();
        assertEquals(shop, shadowOf(app.get()).getNextStartedActivity().getDataString());
        tapPrice("T-Shirt");
        tapPrice("T-Shirt");
        assertEquals(shop, shadowOf(app.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void theLobbyOffersTheSeasonPassWhichStaysUnboughtWhenUnpaid() throws Exception {
        signIn("Lobbyist");
        start();
        View button = lobbyFreePassButton();
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Launcher.settle();
        assertTrue(screen() instanceof BuyFreePassFragment);
        assertTrue(texts().contains("\uD83D\uDE08 Play Random for Free!"));
        click(R.id.fragment_buyfreepass_button);
        // Unpaid billing leaves no dialog; the buy button stays clickable and the server has no
        // season pass.
        assertNull(dialogShown());
        assertTrue(view(R.id.fragment_buyfreepass_button).isClickable());
        assertFalse(serverUser().hasSeasonPass());
        click(R.id.fragment_buyfreepass_x);
        assertTrue(screen() instanceof LobbyFragment);
    }

    @Test
    public void theLobbyHidesTheSeasonPassWhenSystemInfoDoes() throws Exception {
        // The finally block resets the flag so later lobby tests see the button again.
        GameServer.startOnce().seasonPassHidden = true;
        try {
            signIn("Hidden");
            start();
            assertEquals(View.GONE, lobbyFreePassButton().getVisibility());
        } finally {
            GameServer.startOnce().seasonPassHidden = false;
        }
    }
}
