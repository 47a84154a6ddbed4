package com.synoren.api.model.friends;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the user's "friends" list: the friend's user id (from "_id"), name and avatar URL.
 */
public class Friend {

    @SerializedName("_id")
    private String id;
    private String name;
    private String avatar;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
