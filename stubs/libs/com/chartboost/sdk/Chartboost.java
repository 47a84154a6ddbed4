// Plain stand-in for the Chartboost ad SDK, which can't be had here (no ad server):
// cacheInterstitial caches an ad for the location at once and tells the delegate
// (didCacheInterstitial); showInterstitial uses up the cached ad, if any, and reports it
// displayed (didDisplayInterstitial).
package com.chartboost.sdk;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {

    private static final Set<String> cachedLocations = new HashSet<>();
    private static ChartboostDelegate delegate;

    private Chartboost() {
    }

    public static synchronized void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static synchronized void cacheInterstitial(String location) {
        cachedLocations.add(location);
        if (delegate != null) {
            delegate.didCacheInterstitial(location);
        }
    }

    public static synchronized boolean hasInterstitial(String location) {
        return cachedLocations.contains(location);
    }

    public static synchronized void showInterstitial(String location) {
        cachedLocations.remove(location);
        if (delegate != null) {
            delegate.didDisplayInterstitial(location);
        }
    }
}
