/*
 * Carries a purchase result: the user plus a product that Gson can fill, where the JSON key
 * success lands in successText.
 */
package com.synoren.api.model.store;

import com.synoren.api.model.User;
import com.google.gson.annotations.SerializedName;

public class PurchaseResponse {

    public User user;
    public Product product;

    public PurchaseResponse(User user, Product product) {
        this.user = user;
        this.product = product;
    }

    public static class Product {
        public String id;
        public String image;
        @SerializedName("success") public String successText;
        public boolean random;
        /**
         * Starts false when built with new.
         */
        public boolean fake = false;
    }
}
