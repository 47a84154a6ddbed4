package com.synoren.api.model.systeminfo;

import java.util.List;

/**
 * Interstitial ad settings. rounds holds the first round with an ad and the rounds to skip between
 * ads. The boxed values are null when the key is missing.
 */
public class Interstitials {

    private boolean enabled;
    private String provider;
    private Boolean afterGameover;
    private List<Integer> rounds;
    private int maxInterval;

    public boolean isEnabled() {
        return enabled;
    }

    public String getProvider() {
        return provider;
    }

    public Boolean isAfterGameover() {
        return afterGameover;
    }

    public List<Integer> getRounds() {
        return rounds;
    }

    public int getMaxInterval() {
        return maxInterval;
    }
}
