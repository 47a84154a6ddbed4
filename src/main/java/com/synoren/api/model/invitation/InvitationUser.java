package com.synoren.api.model.invitation;

import com.google.gson.annotations.SerializedName;

/**
 * The sender or recipient of an Invitation: user id (from "_id"), username and avatar URL.
 */
public class InvitationUser {

    @SerializedName("_id")
    String id;
    String username;
    String avatar;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }
}
