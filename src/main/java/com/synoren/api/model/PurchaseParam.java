/*
 * Request body for a purchase, built through the nested Builder because the constructor is
 * private. The builder collects product id, receipt, purchase date and an optional location.
 * build() passes them straight through without checks, so any value left unset stays null.
 */
package com.synoren.api.model;

public class PurchaseParam {

    public static final String RESTORE_EXISTING = "restore-existing";
    public static final String DEEP_LINK = "deep-link";
    public static final String NEW_FRIENDS_GAME = "new-friends-game";
    public static final String NEW_GAME = "new-game-screen";
    public static final String STORE_LIST = "store-list";
    public static final String STORE_ITEM = "store-item";
    public static final String DECKS_TAB = "decks-tab";
    /**
     * Nothing in this class checks that a location passed to setPurchaseLocation is one of these
     * values.
     */
    public static final String GAME_PLAYING = "game-playing";

    private final String product_id;
    private final String receipt;
    private final String purchase_date;
    private TrackingInfo trackingInfo;

    /**
     * The parameter names give the expected formats, the receipt as base64 text and the date as an
     * ISO 8601 string; neither is validated here.
     */
    private PurchaseParam(
            String rainbow,
            String base64EncodedReceipt,
            String purchaseDateISO8601,
            TrackingInfo trackingInfo)
    {
        this.product_id = rainbow;
        this.receipt = base64EncodedReceipt;
        this.purchase_date = purchaseDateISO8601;
        this.trackingInfo = trackingInfo;
    }

    public static class Builder {
        private String productId;
        private String receipt;
        private String purchaseDate;
        private TrackingInfo info;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setReceipt(String receipt) {
            this.receipt = receipt;
            return this;
        }

        public Builder setPurchaseDate(String purchaseDate) {
            this.purchaseDate = purchaseDate;
            return this;
        }

        /**
         * Wraps the location in a new TrackingInfo; without this call trackingInfo stays null, and
         * a second call replaces the first.
         */
        public Builder setPurchaseLocation(String location) {
            this.info = new TrackingInfo(location);
            return this;
        }

        public PurchaseParam build() {
            return new PurchaseParam(
                    this.productId,
                    this.receipt,
                    this.purchaseDate,
                    this.info);
        }
    }

    public static class TrackingInfo {
        String loc;

        public TrackingInfo(String location) {
            loc = location;
        }
    }
}
