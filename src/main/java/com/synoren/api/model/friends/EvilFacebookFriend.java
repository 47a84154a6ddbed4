/*
 * Holds a FacebookFriend, a separate string id and a FriendStatus. Only the status can change
 * after construction, and its setter returns the same object so calls can be chained.
 */
package com.synoren.api.model.friends;

import com.synoren.app.fragments.friends.FriendStatus;

public class EvilFacebookFriend {
    String id;
    FacebookFriend friend;
    FriendStatus status;

    public EvilFacebookFriend(String id, FacebookFriend friend, FriendStatus status) {
        this.id = id;
        this.friend = friend;
        this.status = status;
    }

    public FriendStatus getStatus() {
        return status;
    }

    public EvilFacebookFriend setStatus(FriendStatus status) {
        this.status = status;
        return this;
    }

    public String getId() {
        return id;
    }

    public FacebookFriend getFriend() {
        return friend;
    }
}
