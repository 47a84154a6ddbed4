/*
 * Indexes the SKU details and owned purchases it is given into two maps keyed by SKU. A get for an
 * unknown SKU returns null, and the has methods tell that case apart.
 */
package com.synoren.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the billing service knows of this user: the SKU details asked for and the purchases owned,
 * each by SKU.
 */
public class Inventory {

    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();

    /**
     * A later entry with the same SKU replaces an earlier one, so duplicates keep the last.
     */
    public Inventory(List<SkuDetails> details, List<Purchase> ownedPurchases) {
        for (SkuDetails detail : details) {
            skuDetails.put(detail.getSku(), detail);
        }
        for (Purchase purchase : ownedPurchases) {
            purchases.put(purchase.getSku(), purchase);
        }
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public boolean hasDetails(String sku) {
        return skuDetails.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public List<Purchase> getAllPurchases() {
        // Builds a fresh list on each call, in hash-map order, so a caller can change it without
        // touching the inventory.
        return new ArrayList<>(purchases.values());
    }
}
