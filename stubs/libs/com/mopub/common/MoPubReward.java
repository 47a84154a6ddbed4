// Part of the plain stand-in for MoPub's rewarded video ads: the reward a watched video earns.
// The stand-in's videos are always watched to the end, so their reward is successful.
package com.mopub.common;

public class MoPubReward {

    private final boolean successful;

    private MoPubReward(boolean successful) {
        this.successful = successful;
    }

    public static MoPubReward success() {
        return new MoPubReward(true);
    }

    public boolean isSuccessful() {
        return successful;
    }
}
