package com.synoren.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's listing of a SKU: its price as shown to the user ("$0.99") and as a number.
 */
public class SkuDetails {

    private final String sku;
    private final String price;
    private final long priceAmountMicros;

    public SkuDetails(String details) throws JSONException {
        JSONObject json = new JSONObject(details);
        this.sku = json.getString("productId");
        this.price = json.getString("price");
        this.priceAmountMicros = json.getLong("price_amount_micros");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The price in currency units, e.g. 990000 micros give 0.99.
     */
    public Double getPriceAsDouble() {
        return priceAmountMicros / 1000000d;
    }
}
