// Plain stand-in for Google Play's in-app billing service, which can't be had here. It answers
// unpaid: billing is supported, SKU details carry a price for every SKU asked, nothing is owned,
// and a purchase ends as cancelled by the user (nothing is paid). Only code among the tests can set
// it to paid (setPaid is package-private; no start, setting or property reaches it): then a
// purchase completes with signed purchase data (SKU, token, time, developer payload), and the SKU
// stays owned until its purchase is consumed.
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DETAILS_LIST = "DETAILS_LIST";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    private static final String PRICE = "$0.99";
    private static final long PRICE_MICROS = 990000;

    private static boolean paid;
    // Owned SKU -> {purchase data, signature}
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    private static KeyPair keys;

    private InAppBillingService() {
    }

    static synchronized void setPaid(boolean paidPurchases) {
        paid = paidPurchases;
    }

    public static synchronized int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    public static synchronized Bundle getSkuDetails(String packageName, List<String> skus) throws JSONException {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            details.add(new JSONObject()
                    .put("productId", sku)
                    .put("price", PRICE)
                    .put("price_amount_micros", PRICE_MICROS)
                    .put("price_currency_code", "USD")
                    .toString());
        }
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, RESULT_OK);
        bundle.putStringArrayList(DETAILS_LIST, details);
        return bundle;
    }

    public static synchronized Bundle getPurchases(String packageName) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, RESULT_OK);
        bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
        bundle.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
        return bundle;
    }

    /**
     * What the purchase screen answers for this SKU: RESPONSE_CODE, and for a paid purchase its
     * data and signature.
     */
    public static synchronized Intent buy(String packageName, String sku, String developerPayload)
            throws JSONException, GeneralSecurityException {
        Intent result = new Intent();
        if (owned.containsKey(sku)) {
            return result.putExtra(RESPONSE_CODE, RESULT_ITEM_ALREADY_OWNED);
        }
        if (!paid) {
            return result.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
        }
        String data = new JSONObject()
                .put("packageName", packageName)
                .put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("developerPayload", developerPayload)
                .put("purchaseToken", UUID.randomUUID().toString())
                .toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys().getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        owned.put(sku, new String[] {data, signature});
        return result.putExtra(RESPONSE_CODE, RESULT_OK)
                .putExtra(INAPP_PURCHASE_DATA, data)
                .putExtra(INAPP_DATA_SIGNATURE, signature);
    }

    public static synchronized int consumePurchase(String packageName, String purchaseToken) throws JSONException {
        for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
            if (purchaseToken.equals(new JSONObject(purchase.getValue()[0]).optString("purchaseToken"))) {
                owned.remove(purchase.getKey());
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    /**
     * The base64 public key that verifies this service's purchase signatures.
     */
    public static synchronized String getPublicKey() throws GeneralSecurityException {
        return Base64.encodeToString(keys().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    private static KeyPair keys() throws GeneralSecurityException {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        }
        return keys;
    }
}
