/*
 * Holds optional blitz and friend sharing flags, and its getters read a missing value as false.
 */
package com.synoren.api.model.systeminfo;

public class Tap {

    private Boolean blitz;
    private Boolean friend;

    public boolean getBlitz() {
        return blitz == null ? false : blitz;
    }

    public void setBlitz(Boolean blitz) {
        this.blitz = blitz;
    }

    public boolean getFriend() {
        return friend == null ? false : friend;
    }

    public void setFriend(Boolean friend) {
        this.friend = friend;
    }
}
