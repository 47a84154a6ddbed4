package com.synoren.api.model.friends;

import com.google.gson.annotations.SerializedName;

/**
 * A friend from the Facebook Graph "me/friends" list ({"id", "name", "picture"}). Contacts from
 * the address book use it too, with no Facebook id.
 */
public class FacebookFriend {

    private String name;
    @SerializedName("id")
    private String facebookId;
    private FacebookPicture picture;

    public FacebookFriend(String name, String facebookId, FacebookPicture picture) {
        this.name = name;
        this.facebookId = facebookId;
        this.picture = picture;
    }

    public String getName() {
        return name;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public FacebookPicture getPicture() {
        return picture;
    }
}
