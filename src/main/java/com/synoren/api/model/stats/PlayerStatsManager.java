/*
 * Caches player statistics by participant id for fifteen minutes. A fresh cached value is returned
 * at once in an Observable. Otherwise the stats are fetched from the server with the configured
 * Gson, and each emitted result is stored with the time it arrived. invalidatePlayers drops
 * entries so the next getStats fetches again.
 */
package com.synoren.api.model.stats;

import android.util.Pair;

import com.synoren.api.model.game.Participant;
import com.synoren.server.Server;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class PlayerStatsManager {

    /**
     * Maps a participant id to its last fetched stats and the System.currentTimeMillis value when
     * they were stored.
     */
    private Map<String, Pair<PlayerStats, Long>> playerStatsMap = new HashMap<>();

    Server server;
    private static PlayerStatsManager INSTANCE;

    private static final long cacheDuration = TimeUnit.MINUTES.toMillis(15);
    private Gson gson;

    public PlayerStatsManager(Server server) {
        this.server = server;
    }

    /**
     * Returns one shared instance; the server argument is used only on the first call, and later
     * calls ignore it.
     */
    public static PlayerStatsManager get(Server server) {
        if (INSTANCE == null) {
            INSTANCE = new PlayerStatsManager(server);
        }
        return INSTANCE;
    }

    public Observable<PlayerStats> getStats(Participant player) {
        Pair<PlayerStats, Long> playerStats = playerStatsMap.get(player.getId());
        // An entry exactly fifteen minutes (900000 ms) old still counts as fresh because the check
        // uses <=.
        if (playerStats != null && System.currentTimeMillis() - playerStats.second <= cacheDuration) {
            return Observable.just(playerStats.first);
        } else {
            // The cache is filled only when the returned Observable is subscribed and emits; each
            // emitted value overwrites the entry with a new timestamp.
            return server.getPlayerStats(player.getId(), gson).doOnNext(stats -> {
                Pair<PlayerStats, Long> statsWithTimestamp = playerStatsMap.put(player.getId(), new Pair<>(stats, System.currentTimeMillis()));
            });
        }
    }

    public void invalidatePlayers(Set<Participant> players) {
        for (Participant player : players) {
            playerStatsMap.remove(player.getId());
        }
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }
}
