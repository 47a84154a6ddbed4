// Part of the plain stand-in for the MoPub interstitial ad, which can't be had here: why an ad
// failed to load, with a readable toString. (The stand-in's ads fail only as a test makes them.)
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL("No ad was available"),
    NETWORK_NO_FILL("The ad network had no ad"),
    NETWORK_TIMEOUT("The ad network did not answer in time"),
    SERVER_ERROR("The ad server could not be reached"),
    UNSPECIFIED("Unspecified error");

    private final String message;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
