package com.synoren.billing;

/**
 * Callback that notifies when a purchase is finished.
 */
public interface OnIabPurchaseFinishedListener {
    /**
     * Called when a purchase flow ends; result tells success from failure.
     */
    void onIabPurchaseFinished(IabResult result, Purchase info);
}
