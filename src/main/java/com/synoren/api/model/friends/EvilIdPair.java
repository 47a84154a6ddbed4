/*
 * Immutable Gson model pairing a user id with a Facebook id and a phone number, mapped from the
 * JSON keys _id, fb_id and phone_number.
 */
package com.synoren.api.model.friends;

import com.google.gson.annotations.SerializedName;

public class EvilIdPair {
    @SerializedName("_id")
    private final String userId;
    @SerializedName("fb_id")
    private final String facebookId;
    @SerializedName("phone_number")
    private final String phoneNumber;

    /**
     * No argument is checked, so any of the three ids may be null.
     */
    public EvilIdPair(String userId, String facebookId, String phoneNumber) {
        this.userId = userId;
        this.facebookId = facebookId;
        this.phoneNumber = phoneNumber;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
