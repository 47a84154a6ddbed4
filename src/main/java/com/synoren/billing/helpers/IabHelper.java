/*
 * Wraps calls to InAppBillingService behind a setup flag and a disposed flag. startSetup must
 * succeed before queryInventoryAsync or launchPurchaseFlow do any work; otherwise they answer with
 * IABHELPER_UNKNOWN_ERROR. A purchase is stored as the pending answer plus its request code and
 * listener, then fed through processPendingPurchaseResults into handleActivityResult. That method
 * clears the stored state, checks the signature with verifyPurchase and parses a Purchase. dispose
 * clears the same state and makes later queries, purchases and consumes answer with a refusal.
 */
package com.synoren.billing.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.synoren.billing.IabResult;
import com.synoren.billing.Inventory;
import com.synoren.billing.OnIabPurchaseFinishedListener;
import com.synoren.billing.Purchase;
import com.synoren.billing.SkuDetails;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Talks to the Play billing service for one app: setup, the inventory, purchase flows and
 * consumption. Purchases count only when their signature verifies with the app's public key.
 * Listeners are called on the main thread. A purchase flow's answer arrives as an activity result
 * (handleActivityResult); one not yet handled waits until processPendingPurchaseResults.
 */
public class IabHelper {

    /**
     * These are failure codes the helper sets itself, as opposed to responses passed on from the
     * service, such as a non-zero code in launchPurchaseFlow.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnDisposeListener {
        void onDispose();
    }

    private final Context context;
    private final String publicKey;
    /**
     * Bound to the main looper, so posted listener calls run on the main thread after the current
     * call returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    /**
     * Once true it stays true; dispose is the only place that sets it.
     */
    private boolean disposed;
    private OnDisposeListener disposeListener;

    // The purchase flow under way, and the purchase screen's answer while it is not handled.
    private int purchaseRequestCode;
    /**
     * Non-null only while a purchase flow waits for its answer; handleActivityResult and dispose
     * clear it.
     */
    private OnIabPurchaseFinishedListener purchaseListener;
    private Intent pendingPurchaseResult;

    public IabHelper(Context context, String base64PublicKey) {
        // Keeping the application context means the helper holds no activity for its lifetime.
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void setDisposeListener(OnDisposeListener disposeListener) {
        this.disposeListener = disposeListener;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        int response = InAppBillingService.isBillingSupported(context.getPackageName());
        // Only a response of 0 enables the helper. The listener is called directly, before
        // startSetup returns, not posted.
        setupDone = response == 0;
        listener.onIabSetupFinished(new IabResult(response, setupDone ? "Setup successful." : "Billing unavailable."));
    }

    /**
     * Lists the owned purchases whose signature verifies and, if asked, the details of moreSkus
     * and of the owned SKUs.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        IabResult result;
        Inventory inventory = null;
        // Refusals are still delivered through the handler below, just like successes.
        if (!setupDone || disposed) {
            result = new IabResult(IABHELPER_UNKNOWN_ERROR, "Billing is not set up.");
        } else {
            try {
                Bundle owned = InAppBillingService.getPurchases(context.getPackageName());
                List<String> data = owned.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
                List<String> signatures = owned.getStringArrayList(InAppBillingService.INAPP_DATA_SIGNATURE_LIST);
                List<Purchase> purchases = new ArrayList<>();
                List<String> skus = new ArrayList<>();
                // The data and signature lists are read in step, by the same index.
                for (int i = 0; i < data.size(); i++) {
                    // A purchase that fails verification is logged and left out, and the rest of
                    // the inventory still loads.
                    if (verifyPurchase(data.get(i), signatures.get(i))) {
                        Purchase purchase = new Purchase(data.get(i));
                        purchases.add(purchase);
                        skus.add(purchase.getSku());
                    } else {
                        Timber.w("Purchase with a bad signature skipped: %s", data.get(i));
                    }
                }
                List<SkuDetails> details = new ArrayList<>();
                // Details are requested for every verified owned SKU plus moreSkus. A SKU in both
                // lists is sent twice, and Inventory keeps one entry for it.
                if (querySkuDetails) {
                    if (moreSkus != null) {
                        skus.addAll(moreSkus);
                    }
                    for (String json : InAppBillingService.getSkuDetails(context.getPackageName(), skus)
                            .getStringArrayList(InAppBillingService.DETAILS_LIST)) {
                        details.add(new SkuDetails(json));
                    }
                }
                inventory = new Inventory(details, purchases);
                result = new IabResult(0, "Inventory refresh successful.");
            } catch (Exception e) {
                Timber.e(e, "Error while querying the inventory");
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Error refreshing inventory.");
            }
        }
        IabResult finalResult = result;
        Inventory finalInventory = inventory;
        handler.post(() -> listener.onQueryInventoryFinished(finalResult, finalInventory));
    }

    /**
     * extraData is the developer payload the purchase carries. An item already owned answers at
     * once with response 7 and no purchase.
     */
    public void launchPurchaseFlow(FragmentActivity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // Early failures are reported to the listener synchronously, before the method returns and
        // without a post.
        if (!setupDone || disposed) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "Billing is not set up."), null);
            return;
        }
        Intent answer;
        try {
            answer = InAppBillingService.buy(context.getPackageName(), sku, extraData);
        } catch (Exception e) {
            Timber.e(e, "Error while buying %s", sku);
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "Error buying item."), null);
            return;
        }
        // A missing response code counts as 0. Any code other than 0 or RESULT_USER_CANCELED ends
        // the flow here and becomes the IabResult's response unchanged. A cancel still goes
        // through the pending path.
        int response = answer.getIntExtra(InAppBillingService.RESPONSE_CODE, 0);
        if (response != 0 && response != InAppBillingService.RESULT_USER_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
            return;
        }
        // All three fields are set together; a flow that is already waiting is replaced by this
        // one.
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        pendingPurchaseResult = answer;
        // Posting lets launchPurchaseFlow return first. The answer is handled on a later
        // main-thread turn, unless handleActivityResult or dispose gets to it earlier.
        handler.post(this::processPendingPurchaseResults);
    }

    /**
     * Hands a purchase screen answer that was not handled yet to handleActivityResult.
     */
    public void processPendingPurchaseResults() {
        Intent data = pendingPurchaseResult;
        if (data == null) {
            return;
        }
        // Cleared before handling, so a second call does nothing, for example the posted one after
        // a manual call.
        pendingPurchaseResult = null;
        int response = data.getIntExtra(InAppBillingService.RESPONSE_CODE, 0);
        // For example, RESULT_USER_CANCELED maps to Activity.RESULT_CANCELED, which
        // handleActivityResult reports as IABHELPER_USER_CANCELLED (-1005). Any other code maps to
        // RESULT_OK and is judged by its response.
        handleActivityResult(purchaseRequestCode,
                response == InAppBillingService.RESULT_USER_CANCELED ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    /**
     * @return true if the result was the answer of this helper's purchase flow, which then ends.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no flow waiting, are left to the caller and
        // change nothing.
        if (disposed || purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        // The flow's state is cleared before the listener runs, so the same answer is never
        // delivered twice and the listener may start a new flow.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        pendingPurchaseResult = null;

        int response = data == null ? 0 : data.getIntExtra(InAppBillingService.RESPONSE_CODE, 0);
        // A cancel is checked before the data, so it wins even when the data carries a response.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in the purchase result."), null);
        } else if (response != 0) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else {
            String purchaseData = data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE);
            // From here the flow is over whatever happens: a failed signature or bad JSON still
            // returns true.
            if (!verifyPurchase(purchaseData, signature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
                return true;
            }
            try {
                listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(purchaseData));
            } catch (Exception e) {
                Timber.e(e, "Bad purchase data: %s", purchaseData);
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    /**
     * The listener may be null: a restore consumes without one.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        int response;
        try {
            // A disposed helper skips the service and reports IABHELPER_UNKNOWN_ERROR; setup is
            // not checked here.
            response = disposed ? IABHELPER_UNKNOWN_ERROR : InAppBillingService.consumePurchase(context.getPackageName(), purchase.getToken());
        } catch (Exception e) {
            Timber.e(e, "Error while consuming %s", purchase.getSku());
            response = IABHELPER_UNKNOWN_ERROR;
        }
        IabResult result = new IabResult(response, response == 0
                ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
        // Without a listener the result is built but dropped.
        if (listener != null) {
            handler.post(() -> listener.onConsumeFinished(purchase, result));
        }
    }

    /**
     * Ends this helper: it answers nothing more, and the dispose listener hears of it.
     */
    public void dispose() {
        // A second dispose returns here, so the dispose listener hears of it at most once.
        if (disposed) {
            return;
        }
        disposed = true;
        // With setupDone false, later queries and purchases answer that billing is not set up.
        setupDone = false;
        purchaseListener = null;
        pendingPurchaseResult = null;
        if (disposeListener != null) {
            disposeListener.onDispose();
        }
    }

    /**
     * A purchase counts only if its data is signed with the key that matches the app's public key.
     */
    private boolean verifyPurchase(String purchaseData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchaseData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Timber.e(e, "Purchase signature could not be verified");
            return false;
        }
    }
}
