/*
 * Parses one purchase's JSON data once, in the constructor, keeping the product id, the purchase
 * time and the token that consumption needs.
 */
package com.synoren.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it, read from its signed purchase data.
 */
public class Purchase {

    private final String sku;
    private final String token;
    private final long purchaseTime;

    public Purchase(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        // getString and getLong throw JSONException when a key is missing, so a partial record
        // creates no Purchase.
        this.sku = json.getString("productId");
        this.token = json.getString("purchaseToken");
        this.purchaseTime = json.getLong("purchaseTime");
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
