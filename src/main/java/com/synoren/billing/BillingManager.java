/*
 * Runs in-app billing: setupBilling starts an IabHelper, retries its start-up through
 * RetryWithInternet and, once a user exists, loads the store's Play SKUs and queries the owned
 * inventory. Each loaded inventory is kept in a field, switches a BehaviorSubject to true the
 * first time, and drives restoring the season pass and any leftover consumables by reporting them
 * to the server. Purchase methods launch the Play flow, send the receipt through EvilApi, replace
 * the current user with the one the server returns and, for consumables, consume the purchase only
 * after the server accepted it. Setup, inventory and season-pass subscriptions share one
 * CompositeSubscription that disposeBilling cancels together with the helper.
 */
package com.synoren.billing;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.synoren.analytics.AnalyticsManager;
import com.synoren.api.EvilApi;
import com.synoren.api.model.PurchaseParam;
import com.synoren.api.model.User;
import com.synoren.app.EvilApp;
import com.synoren.app.MainActivity;
import com.synoren.app.fragments.dialog.EvilAlertDialog;
import com.synoren.audio.AudioManager;
import com.synoren.billing.helpers.IabException;
import com.synoren.billing.helpers.IabHelper;
import com.synoren.game.UserManager;
import com.synoren.server.SystemInfoManager;
import com.synoren.store.StoreManager;
import com.synoren.store.items.StoreItem;
import com.synoren.util.Dialogs;
import com.synoren.util.RetryWithInternet;

import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Purchase methods refuse to run until the ready subject holds true, which only happens after a
 * first successful inventory load; isIabReady is the weaker check that only needs a live helper.
 */
public class BillingManager {
    private final Scheduler mainScheduler;
    private final EvilApp evilApp;

    /**
     * Null until the first inventory query succeeds; getPurchase and purchaseConsumableInternal's
     * fallback read it without a null check, while the price getters tolerate null.
     */
    private Inventory inventory;
    AnalyticsManager analyticsManager;
    SystemInfoManager systemInfoManager;
    private final EvilApi evilApi;
    private CompositeSubscription billingSubscriptions;
    /**
     * Starts at false, goes true after the first inventory load and back to false in
     * disposeBilling; being a BehaviorSubject it always holds a current value.
     */
    private BehaviorSubject<Boolean> billingReadySubject;

    private final ConnectivityManager connectivityManager;
    private final UserManager userManager;
    private final StoreManager storeManager;
    /**
     * Bound to the main looper so purchasePowerUp can post its failure callback onto the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private IabHelper iabHelper;
    private final AudioManager audioManager;
    /**
     * True between setupBilling and disposeBilling; the dispose listener reads it to tell an
     * intentional teardown from the helper being disposed on its own.
     */
    private boolean needBilling;

    public BillingManager(ConnectivityManager connectivityManager, EvilApp evilApp, EvilApi evilApi,
                          UserManager userManager, StoreManager storeManager, AudioManager audioManager,
                          Scheduler mainScheduler, SystemInfoManager systemInfoManager, AnalyticsManager analyticsManager) {
        this.connectivityManager = connectivityManager;
        this.evilApp = evilApp;
        this.evilApi = evilApi;
        this.userManager = userManager;
        this.storeManager = storeManager;
        this.audioManager = audioManager;
        this.mainScheduler = mainScheduler;
        this.systemInfoManager = systemInfoManager;

        // Seeding with false gives isReadyInternal a value to read immediately, even before any
        // inventory has loaded.
        billingReadySubject = BehaviorSubject.create(false);
        this.analyticsManager = analyticsManager;
    }

    public void setupBilling() {
        Timber.i("Setting up billing");
        needBilling = true;
        // A fresh composite is needed on every setup because the previous one was unsubscribed by
        // disposeBilling, and an unsubscribed CompositeSubscription unsubscribes anything added to
        // it at once.
        billingSubscriptions = new CompositeSubscription();
        iabHelper = createIabHelper(evilApp);
        iabHelper.setDisposeListener(() -> {
            // disposeBilling sets needBilling to false before calling dispose(), so if this
            // listener fires during an intentional teardown it does nothing; otherwise billing is
            // torn down and rebuilt from scratch.
            if(needBilling) {
                Timber.w("IabHelper has been disposed unwillingly");
                disposeBilling();
                setupBilling();
            }
        });
        billingSubscriptions.add(
                startIabHelper(iabHelper)
                        .retryWhen(new RetryWithInternet.Builder()
                                .setConnectivityManager(connectivityManager)
                                .setLogMessage("Error while starting iabHelper, retrying")
                                .build())
                        .observeOn(mainScheduler).subscribe(iabResult -> {
                    // The helper may have been disposed between setup finishing and this callback,
                    // so it is checked again before use.
                    if (isIabReady()) {
                        User currentUser = userManager.getCurrentUser();
                        // With no user there is no access token for the store request, so the
                        // inventory load is left to a later refreshInventory call.
                        if (currentUser == null) {
                            Timber.i("No User yet");
                        } else {
                            refreshInventoryInternal(iabHelper);
                        }
                    }
                }, throwable -> Timber.e(throwable, "Error Initializing IabHelper")));

    }

    public IabHelper createIabHelper(Context applicationContext) {
        return new IabHelper(applicationContext, BILLING_PUBLIC_KEY);
    }

    private Observable<IabResult> startIabHelper(final IabHelper iabHelper) {
        return Observable.create(new Observable.OnSubscribe<IabResult>() {
            @Override
            public void call(Subscriber<? super IabResult> subscriber) {
                try {
                    // A helper that is already disposed completes without emitting, so the
                    // subscriber's success branch never runs.
                    if(iabHelper.isDisposed()) {
                        subscriber.onCompleted();
                    } else {
                        iabHelper.startSetup(result -> {
                            // A failed setup result becomes an IabException error, which the
                            // retryWhen policy in setupBilling can act on.
                            if(result.isSuccess()) {
                                subscriber.onNext(result);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new IabException(result));
                            }
                        });
                    }
                } catch(Throwable throwable) {
                    subscriber.onError(throwable);
                }
            }
        });

    }

    private void refreshInventoryInternal(IabHelper iabHelper) {
        // Fetches the store result with the user's access token, then queries Play for that
        // result's SKUs; retries stop once the helper is disposed.
        Subscription inventorySubscription = storeManager
                .getStoreResult(userManager.getAccessToken())
                .flatMap(storeResult -> iabQueryInventory(iabHelper, storeResult.getPlayStoreSKUs())
                        .retryWhen(new RetryWithInternet.Builder()
                                .setConnectivityManager(connectivityManager)
                                .setRetryCheck((e) -> !iabHelper.isDisposed())
                                .setLogMessage("Error while querying inventory, retrying")
                                .build()))
                .observeOn(mainScheduler)
                .subscribe(refreshedInventory -> {
                    inventory = refreshedInventory;
                    // Emits true only on the first transition, so later refreshes don't push
                    // duplicate true values to isReady observers.
                    if (!isReadyInternal()) {
                        billingReadySubject.onNext(true);
                    }
                    // Restoration runs on every refresh, so purchases still owned in Play are
                    // reported again until they are consumed or reflected on the user.
                    maybeRestoreSeasonPass(inventory);
                    restoreConsumable(inventory);
                }, throwable -> Timber.e(throwable, "Error while setting up inventory"));
        // Added to the composite so disposeBilling cancels a query that is still in flight.
        billingSubscriptions.add(inventorySubscription);
    }

    public void refreshInventory() {
        if(!isIabReady()) {
            Timber.w("Cannot refresh inventory due to iabHelper not being ready");
            return;
        }
        refreshInventoryInternal(iabHelper);
    }

    Observable<Inventory> iabQueryInventory(IabHelper iabHelper, final List<String> skus) {
        return Observable.create(new Observable.OnSubscribe<Inventory>() {
            @Override
            public void call(Subscriber<? super Inventory> subscriber) {
                try {
                    // As in startIabHelper, a disposed helper completes with no inventory rather
                    // than failing.
                    if(!iabHelper.isDisposed()) {
                        Timber.i("IAB Querying Inventory");
                        iabHelper.queryInventoryAsync(true, skus, (result, inv) -> {
                            if (result.isSuccess()) {
                                subscriber.onNext(inv);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new IabException(result));
                            }
                        });
                    } else {
                        subscriber.onCompleted();
                    }
                }
                catch (Throwable throwable) {
                    subscriber.onError(throwable);
                }
            }
        }).subscribeOn(mainScheduler);
    }

    void maybeRestoreSeasonPass(Inventory inventory) {
        User currentUser = userManager.getCurrentUser();
        if (currentUser == null) {
            Timber.w("No user to restore season pass");
            return;
        }
        // Restores only when Play still holds the pass and the current user lacks it, so a user
        // who already has the pass sends no server call.
        if (inventory.hasPurchase("pass0.android.com.synoren.synoren") &&
                !currentUser.hasSeasonPass()) {
            Purchase purchase = inventory.getPurchase("pass0.android.com.synoren.synoren");
            PurchaseParam param = new PurchaseParam.Builder()
                    .setProductId(purchase.getSku())
                    .setReceipt(purchase.getToken())
                    .setPurchaseLocation("restore")
                    .setPurchaseDate(String.valueOf(purchase.getPurchaseTime()))
                    .build();
            // The server response carries the updated user, which replaces the current one before
            // the toast is shown.
            Subscription restoreSubscription = evilApi.purchase(userManager.getAccessToken(), param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(mainScheduler)
                    .subscribe(purchaseResponse -> {
                        userManager.updateCurrentUser(purchaseResponse.user);
                        Toast.makeText(evilApp, "Your " + systemInfoManager.getSeasonPassName() + " can now be used!", Toast.LENGTH_SHORT).show();

                    }, throwable -> Timber.e(throwable, "Error while restoring season pass"));
            billingSubscriptions.add(restoreSubscription);
        }
    }

    void restoreConsumable(Inventory inventory) {
        for (Purchase purchase : inventory.getAllPurchases()) {
            // These four SKUs are skipped; the pass is handled by maybeRestoreSeasonPass. For
            // example, an inventory holding the ad-free SKU and one other SKU sends only the other
            // one to the server and then consumes it.
            if (purchase.getSku().equals("adfree.android.com.synoren.synoren") ||
                    purchase.getSku().equals("alldecks0.android.com.synoren.synoren") ||
                    purchase.getSku().equals("doublestuff.android.com.synoren.synoren") ||
                    purchase.getSku().equals("pass0.android.com.synoren.synoren")) {
                continue;
            }
            // Passing the purchase itself means the inventory fallback in
            // purchaseConsumableInternal is not used; the null listener means nothing is reported
            // back after consumption.
            purchaseConsumableInternal(purchase, purchase.getSku(), "restore-existing", null);
        }
    }

    public void disposeBilling() {
        Timber.i("Disposing billing");
        // Cleared first so the dispose listener ignores this intentional dispose and does not
        // restart billing.
        needBilling = false;
        // Observers of isReady see billing as unavailable straight away, and purchase methods
        // start refusing.
        billingReadySubject.onNext(false);
        if (billingSubscriptions != null) {
            billingSubscriptions.unsubscribe();
        }

        if (iabHelper != null) {
            iabHelper.dispose();
        }
        // With the helper null, isIabReady, handleActivityResult and resumeBilling all become
        // no-ops until setupBilling runs again.
        iabHelper = null;
    }

    public void purchaseFreePass(FragmentActivity activity, OnIabPurchaseFinishedListener purchaseFinishedListener) {
        // Requires a loaded inventory, not just a live helper.
        if(!isReadyInternal()) {
            Timber.w("Cannot purchase free passes due to iabHelper not being ready");
            return;
        }
       User currentUser = userManager.getCurrentUser();
        if (currentUser == null) {
            Timber.w("Attempt to purchaseFreePass with no user");
        } else {
           analyticsManager.sendPurchase("pass0.android.com.synoren.synoren");
           // Each purchase flow passes its own request code and the user id as the final argument;
           // the result arrives through handleActivityResult.
           iabHelper.launchPurchaseFlow(activity, "pass0.android.com.synoren.synoren",
                   10001, purchaseFinishedListener, currentUser.getUserId());
        }
    }

    public void purchaseConsumable(final FragmentActivity activity, final String sku,
                                   final String purchaseLocation, final OnIabPurchaseFinishedListener purchaseFinishedListener) {
        // Analytics are sent before the user and readiness checks, so a refused attempt is still
        // recorded.
        analyticsManager.sendPurchase(sku);
        final User currentUser = userManager.getCurrentUser();
        if (currentUser == null) {
            Timber.w("Attempt to purchaseConsumable with no user");
        } else if(!isReadyInternal())
        {
            Timber.w("Attempt to purchase Consumable while billing not ready");
        } else {
            iabHelper.launchPurchaseFlow(activity, sku, 10002, (result, info) -> {
                // Response 7 is treated like success, so the purchase is still reported to the
                // server and consumed.
                if (result.isSuccess() || result.getResponse() == 7) {
                        // The info may be null; purchaseConsumableInternal then falls back to the
                        // inventory's purchase for this SKU.
                        purchaseConsumableInternal(info, sku, purchaseLocation, (consumedPurchase, consumeResult) -> {
                            Timber.d("Consume finished: %s", consumeResult.toString());
                            // On a failed consume the listener gets a null purchase; on success it
                            // gets the Play purchase, followed by applause and five seconds of
                            // confetti, which requires the activity to be a MainActivity.
                            if (!consumeResult.isSuccess()) {
                                new EvilAlertDialog().setTitle("Failure!")
                                        .setBody(consumeResult.getMessage())
                                        .setPositiveButton("OK")
                                        .show(activity.getSupportFragmentManager(), "PurchaseFailDialog");
                                if (purchaseFinishedListener != null) {
                                    purchaseFinishedListener.onIabPurchaseFinished(consumeResult, null);
                                }
                            } else {
                                if (purchaseFinishedListener != null) {
                                    purchaseFinishedListener.onIabPurchaseFinished(consumeResult, info);
                                }
                                audioManager.applause();
                                ((MainActivity) activity).getEffectManager().startConfettiCelebrationWithDuration(5);
                            }
                        });
                } else if (result.getResponse() != -1005) {
                    new EvilAlertDialog().setTitle("Failure!")
                            .setBody(result.getMessage())
                            .setPositiveButton("OK")
                            .show(activity.getSupportFragmentManager(), "PurchaseFailDialog");
                }
            }, currentUser.getUserId());
        }
    }

    /**
     * Reports the purchase to the server first and consumes it only in the success callback, so if
     * the server call fails the purchase stays owned in Play and restoreConsumable sends it again
     * on the next inventory refresh.
     */
    public void purchaseConsumableInternal(Purchase info, final String sku, final String purchaseLocation, final IabHelper.OnConsumeFinishedListener listener) {
        Purchase tempPurchase = info;
        if (tempPurchase == null) {
            tempPurchase = inventory.getPurchase(sku);
        }
        final Purchase purchase = tempPurchase;
        PurchaseParam param = new PurchaseParam.Builder()
                .setProductId(purchase.getSku())
                .setReceipt(purchase.getToken())
                .setPurchaseLocation(purchaseLocation)
                .setPurchaseDate(String.valueOf(purchase.getPurchaseTime()))
                .build();
        evilApi.purchase(userManager.getAccessToken(), param)
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler)
                .subscribe(purchaseResponse -> {
                    userManager.updateCurrentUser(purchaseResponse.user);
                    // Uses whichever helper the field holds when the server answers, not the one
                    // that launched the flow.
                    iabHelper.consumeAsync(purchase, listener);
                }, throwable -> Timber.e(throwable, "Error while purchasing consumable"));
    }

    public void purchasePowerUp(final FragmentActivity context, final String sku,
                                final String purchaseLocation, final OnIabPurchaseFinishedListener callback) {
        final User currentUser = userManager.getCurrentUser();
        if (currentUser == null) {
            Timber.w("Attempt to purchasePowerUp with no user");
        } else if(!isReadyInternal()) {
            Timber.w("Attempt to purchasePowerUp while billing not ready");
        } else {
            analyticsManager.sendPurchase(sku);
            iabHelper.launchPurchaseFlow(context, sku, 10003, (result, info) -> {
                // Same acceptance rule as purchaseConsumable, but the purchase is only reported to
                // the server here, never consumed.
                if (result.isSuccess() || result.getResponse() == 7) {
                    Purchase tempPurchase = info;
                    if (tempPurchase == null) {
                        tempPurchase = inventory.getPurchase(sku);
                    }
                    final Purchase purchase = tempPurchase;
                    PurchaseParam param = new PurchaseParam.Builder()
                            .setProductId(purchase.getSku())
                            .setReceipt(purchase.getToken())
                            .setPurchaseLocation(purchaseLocation)
                            .setPurchaseDate(String.valueOf(purchase.getPurchaseTime()))
                            .build();
                    evilApi.purchase(userManager.getAccessToken(), param)
                            .subscribeOn(Schedulers.io())
                            .observeOn(mainScheduler)
                            .subscribe(purchaseResponse -> {
                                // A response whose product is marked fake shows a dialog and
                                // leaves the user unchanged, and the callback is not invoked.
                                if (purchaseResponse.product != null && purchaseResponse.product.fake) {
                                    Dialogs.showFakePurchaseDialog(context, userManager.getCurrentUser());
                                } else {
                                    userManager.updateCurrentUser(purchaseResponse.user);
                                    AudioManager.get().applause();
                                    ((MainActivity) context).getEffectManager().startConfettiCelebrationWithDuration(5);
                                    callback.onIabPurchaseFinished(result, info);
                                }
                            }, throwable -> Timber.e(throwable, "Error while purchasing powerUp"));
                } else {
                    // The dialog is skipped for -1005, but the callback is still posted with a
                    // null purchase in every failure case.
                    if (result.getResponse() != -1005) {
                        new EvilAlertDialog()
                                .setTitle("Failure!")
                                .setBody(result.getMessage())
                                .setPositiveButton("OK")
                                .show(context.getSupportFragmentManager(), "PurchaseFailDialog");
                    }
                    handler.post(() -> callback.onIabPurchaseFinished(result, null));
                }
            }, currentUser.getUserId());
        }
    }

    public Purchase getPurchase(String sku) {
        // Throws if called before the first inventory load, because inventory is still null then.
        return inventory.getPurchase(sku);
    }

    public String getItemPrice(StoreItem storeItem) {
        // Only MONEY items take their price from Play, looked up by the item id as SKU; other
        // currencies use the item's own price string.
        if (storeItem.getCurrency() == StoreItem.Currency.MONEY) {
            return getPriceForSku(storeItem.getId());
        } else {
            return storeItem.getPrice();
        }
    }

    public String getPriceForSku(String sku) {
        // Returns "N/A" when the inventory isn't loaded yet or has no details for the SKU.
        return inventory != null && inventory.hasDetails(sku) ? inventory.getSkuDetails(sku).getPrice() : "N/A";
    }

    public Double getPriceForSkuAsDouble(String sku) {
        // Returns null in the same cases where getPriceForSku returns "N/A".
        return inventory != null && inventory.hasDetails(sku) ? inventory.getSkuDetails(sku).getPriceAsDouble() : null;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when billing is disposed, so the caller can handle the result itself.
        return iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void resumeBilling() {
        if (iabHelper != null) {
            // Does nothing when there is no helper, for example after disposeBilling.
            iabHelper.processPendingPurchaseResults();
        }
    }

    private static final String BILLING_PUBLIC_KEY =
            "YOUR_BILLING_PUBLIC_KEY";

    public Observable<Boolean> isReady() {
        // New subscribers receive the current readiness at once, then every later change.
        return billingReadySubject;
    }

    private boolean isReadyInternal() {
        // Does not block in practice, since the subject always holds a value from which take(1)
        // completes at once.
        return billingReadySubject.take(1).toBlocking().single();
    }

    private boolean isIabReady() {
        // True as soon as the helper exists and isn't disposed, even before any inventory has
        // loaded.
        return iabHelper != null && !iabHelper.isDisposed();
    }

    public String getFreePassSKU() {
        return "pass0.android.com.synoren.synoren";
    }

    public void checkResponse(IabResult result, FragmentManager fragmentManager) {
        // Uses the same rule as the purchase flows: every failure shows the dialog except -1005.
        if (result.getResponse() != -1005) {
            new EvilAlertDialog()
                    .setTitle("Failure!")
                    .setBody(result.getMessage())
                    .setPositiveButton("OK")
                    .show(fragmentManager, "PurchaseFailDialog");
        }
    }
}
