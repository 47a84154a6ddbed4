// Part of the plain stand-in for the Chartboost ad SDK, which can't be had here: the reasons an ad
// can fail to load. (The stand-in's ads never fail.)
package com.chartboost.sdk.Model;

public final class CBError {

    private CBError() {
    }

    public enum CBImpressionError {
        INTERNAL,
        NETWORK_FAILURE,
        NO_AD_FOUND
    }
}
