/*
 * Runs IabHelper against InAppBillingService under Robolectric, first with purchases left unpaid,
 * then with PaidBilling switched on. The helpers share the result and purchase references: each
 * one starts an async call whose listener fills them, then idles the main looper so posted
 * callbacks have run before the asserts. setUp expects setup to succeed before startSetup returns.
 * PaidBilling is reset in finally so later tests get the unpaid store again. A purchase counts
 * only where the helper's key matches InAppBillingService.getPublicKey().
 */
package com.synoren.billing.helpers;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PaidBilling;
import com.synoren.billing.IabResult;
import com.synoren.billing.Inventory;
import com.synoren.billing.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IabHelperTest {

    // BillingManager's key, a placeholder that verifies no signature.
    private static final String APP_KEY = "YOUR_BILLING_PUBLIC_KEY";

    /**
     * Built per test, since JUnit makes a new instance for each test method.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final AtomicReference<IabResult> result = new AtomicReference<>();
    private final AtomicReference<Purchase> purchase = new AtomicReference<>();

    private IabHelper setUp(String key) {
        IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(), key);
        // The assert right after relies on the setup listener having been called before startSetup
        // returns.
        helper.startSetup(result::set);
        assertTrue(result.get().isSuccess());
        return helper;
    }

    private Inventory inventory(IabHelper helper, String... skus) {
        AtomicReference<Inventory> inventory = new AtomicReference<>();
        // true asks for SKU details as well, so prices are present for the listed SKUs.
        helper.queryInventoryAsync(true, Arrays.asList(skus), (queried, inv) -> {
            result.set(queried);
            inventory.set(inv);
        });
        // The inventory result reaches the listener through the main looper, so the looper is
        // idled before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.get().isSuccess());
        return inventory.get();
    }

    private void buy(IabHelper helper, String sku, int requestCode) {
        // Cleared first so a stale result from an earlier call can't pass the checks.
        result.set(null);
        purchase.set(null);
        helper.launchPurchaseFlow(activity, sku, requestCode, (bought, info) -> {
            result.set(bought);
            purchase.set(info);
        }, "user-1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void consume(IabHelper helper, Purchase owned) {
        helper.consumeAsync(owned, (consumed, consumeResult) -> result.set(consumeResult));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidStoreListsPricesOwnsNothingAndEndsPurchasesAsCancelled() {
        IabHelper helper = setUp(APP_KEY);

        // coins100 is not in this query list, so it has no details below.
        Inventory inventory = inventory(helper, "pass0.android.com.synoren.synoren", "cake5");
        assertTrue(inventory.getAllPurchases().isEmpty());
        assertFalse(inventory.hasPurchase("pass0.android.com.synoren.synoren"));
        assertTrue(inventory.hasDetails("cake5"));
        assertEquals("$0.99", inventory.getSkuDetails("cake5").getPrice());
        assertEquals(0.99, inventory.getSkuDetails("cake5").getPriceAsDouble(), 1e-9);
        assertFalse(inventory.hasDetails("coins100"));

        // Unpaid, the purchase flow ends at once as user-cancelled with no purchase.
        buy(helper, "pass0.android.com.synoren.synoren", 10001);
        assertEquals(IabHelper.IABHELPER_USER_CANCELLED, result.get().getResponse());
        assertNull(purchase.get());
        // The flow has ended: a late activity result is not the helper's.
        assertFalse(helper.handleActivityResult(10001, android.app.Activity.RESULT_OK, null));

        AtomicBoolean disposeHeard = new AtomicBoolean();
        // The dispose listener runs from dispose(); after that a purchase attempt reports failure.
        helper.setDisposeListener(() -> disposeHeard.set(true));
        helper.dispose();
        assertTrue(helper.isDisposed());
        assertTrue(disposeHeard.get());
        buy(helper, "cake5", 10002);
        assertFalse(result.get().isSuccess());
    }

    @Test
    public void paidPurchaseIsOwnedUntilConsumedAndCountsOnlyWithTheMatchingKey() throws Exception {
        PaidBilling.set(true);
        try {
            IabHelper helper = setUp(InAppBillingService.getPublicKey());
            buy(helper, "coins100", 10002);
            assertTrue(result.get().isSuccess());
            Purchase bought = purchase.get();
            assertEquals("coins100", bought.getSku());
            assertNotNull(bought.getToken());
            assertTrue(bought.getPurchaseTime() > 0);

            // Buying the owned, unconsumed SKU again gives Play Billing's item-already-owned
            // response 7, and the inventory keeps the first token.
            buy(helper, "coins100", 10002);
            assertEquals(7, result.get().getResponse());
            assertEquals(bought.getToken(), inventory(helper).getPurchase("coins100").getToken());

            // Signed with another key than the app's, the purchase doesn't count for the app.
            IabHelper appHelper = setUp(APP_KEY);
            // Purchases are shared by the service, but one that fails verification under APP_KEY
            // is left out of that helper's inventory.
            assertFalse(inventory(appHelper).hasPurchase("coins100"));
            // The cake5 purchase goes through in the service yet fails verification here, so no
            // Purchase is handed back.
            buy(appHelper, "cake5", 10002);
            assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, result.get().getResponse());
            assertNull(purchase.get());

            consume(helper, bought);
            assertTrue(result.get().isSuccess());
            // That cake5 is still owned and shows in the matching-key inventory; consuming it
            // after coins100 leaves nothing owned.
            consume(helper, inventory(helper).getPurchase("cake5"));
            assertTrue(inventory(helper).getAllPurchases().isEmpty());
            // A purchase already consumed is no longer owned, so consuming it again fails.
            consume(helper, bought);
            assertFalse(result.get().isSuccess());
        } finally {
            PaidBilling.set(false);
        }
    }
}
