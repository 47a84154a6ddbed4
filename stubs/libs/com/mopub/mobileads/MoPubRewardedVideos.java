// Plain stand-in for MoPub's rewarded video ads, which can't be had here (no ad server):
// loadRewardedVideo() loads at once (the listener hears onRewardedVideoLoadSuccess); showing a
// loaded video uses it up and reports it started and then completed with a successful reward, as
// if the user watched it to the end. Showing a video that is not loaded does nothing. Only code
// among the tests can make it have no ad to show (setNoFill is package-private): loading then
// fails with NO_FILL.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {

    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<>();
    private static boolean noFill;

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    static void setNoFill(boolean none) {
        noFill = none;
    }

    public static void loadRewardedVideo(String adUnitId) {
        if (noFill) {
            if (listener != null) {
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            }
            return;
        }
        loaded.add(adUnitId);
        if (listener != null) {
            listener.onRewardedVideoLoadSuccess(adUnitId);
        }
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!loaded.remove(adUnitId)) {
            return;
        }
        MoPubRewardedVideoListener listener = MoPubRewardedVideos.listener;
        if (listener != null) {
            listener.onRewardedVideoStarted(adUnitId);
            listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), MoPubReward.success());
        }
    }
}
