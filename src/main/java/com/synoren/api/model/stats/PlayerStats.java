package com.synoren.api.model.stats;

/**
 * A player's count of games won and lost, as the server reports it.
 */
public class PlayerStats {
    public int won;
    public int lost;
}
