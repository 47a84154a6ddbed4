/*
 * Robolectric tests of money purchases with the billing service set to paid before each test and
 * every owned purchase consumed after it. A purchase goes through the store screens, then paid
 * finds the device's purchase for the SKU and marks its token paid on GameServer, and settle lets
 * the app send the receipt. Checks read the server's user record and the device's owned list,
 * which owned parses from the billing service's purchase data strings.
 */
package com.synoren.app;

import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PaidBilling;
import com.synoren.api.model.User;
import com.synoren.app.fragments.lobby.LobbyFragment;
import com.synoren.billing.ShadowBillingManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import launcher.Launcher;
import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Money purchases with Play billing's stand-in set to paid, and the app built with the stand-in's
 * key (ShadowBillingManager). The game's stand-in takes a receipt only once the test has paid it.
 */
@Config(shadows = ShadowBillingManager.class, instrumentedPackages = "com.synoren.billing")
public class PaidStoreJobsTest extends StoreTest {

    /**
     * Product ids used both for billing purchases and for finding the receipts to mark paid.
     */
    private static final String PASS = "pass0.android.com.synoren.synoren";
    private static final String COINS = "coins500.android.com.synoren.synoren";

    @Before
    public void paidBilling() {
        PaidBilling.set(true);
    }

    @After
    public void consumeEverything() throws Exception {
        // Paid billing is turned off first, then every purchase left on the device is consumed so
        // the next test starts with none.
        PaidBilling.set(false);
        for (JSONObject purchase : owned()) {
            InAppBillingService.consumePurchase("com.synoren.app", purchase.getString("purchaseToken"));
        }
    }

    @Test
    public void paidPurchasesReachTheServerWithTheirReceiptsAndAreTheUsers() throws Exception {
        signIn("Payer");
        start();
        click(R.id.fragment_main_menu_evil_shop);
        tab(1);
        tapPrice("No Ads");
        buy("No Ads", "adfree.android.com.synoren.synoren");
        await(() -> texts().contains("Success!"));
        click(R.id.evil_dialog_positive_button);
        click(R.id.evil_dialog_negative_button);
        assertEquals("OWNED", price("No Ads"));
        // The store shows OWNED and the server's user is ad-free.
        assertTrue(serverUser().isAdfree());

        // Cake and coins are consumed once the server has them.
        tab(2);
        tapPrice("500 Coins");
        buy("500 Coins", COINS);
        // The count reaches 550: the 500 bought on top of 50 already held.
        await(() -> text(R.id.fragment_store_coin_count).equals("550"));
        // The coins purchase has been consumed, leaving only No Ads owned.
        assertEquals(1, owned().size());
    }

    @Test
    public void aReceiptTheServerCannotVerifyIsAnInvalidPurchase() throws Exception {
        signIn("Faker");
        start();
        click(R.id.fragment_main_menu_evil_shop);
        tab(1);
        tapPrice("Double Stuff");
        // The second tap buys, but paid is never called, so the server rejects the receipt.
        tapPrice("Double Stuff");
        await(() -> texts().contains("Invalid purchase!"));
        assertFalse(serverUser().hasDoubleStuff());
    }

    @Test
    public void purchasesOwnedOnTheDeviceAreRestoredWhenTheInventoryLoads() throws Exception {
        User user = signIn("Restorer");
        // Bought earlier on this device, and paid.
        for (String sku : new String[]{PASS, COINS}) {
            // Each SKU is bought directly in the billing service and marked paid before the app
            // starts, so only loading the inventory can deliver it.
            InAppBillingService.buy("com.synoren.app", sku, user.getUserId());
            paid(sku);
        }
        start();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your Free Pass can now be used!", ShadowToast.getTextOfLatestToast());
        await(() -> serverUser().getCoins() == 550);
        assertTrue(serverUser().hasSeasonPass());
        // The pass stays owned while the coins are consumed, leaving one purchase.
        assertEquals(PASS, owned().get(0).getString("productId"));
        assertEquals(1, owned().size());
    }

    @Test
    public void aPaidSeasonPassTakesTheUserBackToALobbyThatNoLongerOffersIt() throws Exception {
        signIn("Passholder");
        start();
        lobbyFreePassButton().performClick();
        Launcher.settle();
        view(R.id.fragment_buyfreepass_button).performClick();
        // The receipt is marked paid after the buy click; settle then lets the app send it.
        paid(PASS);
        Launcher.settle();
        await(() -> texts().contains("You successfully purchased a Free Pass!"));
        assertTrue(screen() instanceof LobbyFragment);
        assertTrue(serverUser().hasSeasonPass());
        click(R.id.evil_dialog_positive_button);
        assertEquals(View.GONE, view(R.id.fragment_lobby_freepass_button).getVisibility());
    }

    /**
     * The second tap on a price, which buys; the user pays in the store's purchase screen.
     */
    private void buy(String title, String sku) throws Exception {
        row(title).findViewById(R.id.store_item_row_purchase_btn).performClick();
        paid(sku);
        Launcher.settle();
    }

    /**
     * Tells the game's stand-in that the store's receipt for this SKU was paid.
     */
    private static void paid(String sku) throws Exception {
        // Marks the token of each owned purchase with this SKU; does nothing if none was bought.
        for (JSONObject purchase : owned()) {
            if (purchase.getString("productId").equals(sku)) {
                GameServer.startOnce().paid(purchase.getString("purchaseToken"));
            }
        }
    }

    private static List<JSONObject> owned() throws Exception {
        List<JSONObject> owned = new ArrayList<>();
        // Each entry of the purchase data list is one purchase as a JSON string.
        for (String data : InAppBillingService.getPurchases("com.synoren.app")
                .getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST)) {
            owned.add(new JSONObject(data));
        }
        return owned;
    }
}
