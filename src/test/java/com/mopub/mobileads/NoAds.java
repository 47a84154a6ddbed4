package com.mopub.mobileads;

/**
 * Test code only: the rewarded video stand-in has no ad to show, or has one again (its default).
 */
public final class NoAds {

    private NoAds() {
    }

    public static void set(boolean none) {
        MoPubRewardedVideos.setNoFill(none);
    }
}
