// Plain stand-in for the MoPub interstitial ad, which can't be had here (no ad server): load()
// loads at once (the ad is ready and the listener hears onInterstitialLoaded); show() of a ready ad
// uses it up and reports it shown and then dismissed, as if the user closed it; showing an ad that
// is not ready does nothing and returns false. After destroy() nothing loads or is reported.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {

    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (destroyed) {
            return;
        }
        ready = true;
        if (listener != null) {
            listener.onInterstitialLoaded(this);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (destroyed || !ready) {
            return false;
        }
        // Used up before the listener runs, so a load() from onInterstitialShown readies the next.
        ready = false;
        InterstitialAdListener listener = this.listener;
        if (listener != null) {
            listener.onInterstitialShown(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        listener = null;
    }

    public interface InterstitialAdListener {

        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
