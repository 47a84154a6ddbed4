/*
 * Wraps the interstitial ad settings in one mutable field with a getter and setter.
 */
package com.synoren.api.model.systeminfo;

public class AdInfo {

    private Interstitials interstitials;

    public Interstitials getInterstitials() {
        return interstitials;
    }

    public void setInterstitials(Interstitials interstitials) {
        this.interstitials = interstitials;
    }
}
