/*
 * Stores per-game values in one SharedPreferences file, with each game's keys prefixed by its game
 * ID. The singleton returned by get needs setContext before getCache, reset, hasGameData or clear
 * are called, since each of them opens the preferences through the stored context. GameCache wraps
 * those preferences for one game and writes every value with apply. Written values are therefore
 * visible to reads at once, while the disk write happens in the background.
 */
package com.synoren.game;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * 缓存 Game 的信息
 */
public class GameCacheManager {

    private static GameCacheManager instance;

    /**
     * 得到 GameCacheManager 的唯一实例，懒加载方式，线程安全
     */
    public static synchronized GameCacheManager get() {
        if (instance == null) {
            instance = new GameCacheManager();
        }
        return instance;
    }

    private String GAME_CACHE_PREFERENCES_ID = "com.synoren.game.gamecachemanager";
    private Context context;

    public GameCacheManager() {

    }

    public void setContext(Context c) {
        this.context = c;
    }

    /**
     * 根据 gameId 得到相应 Preferences 的缓存好的 Game 信息
     */
    public GameCache getCache(String gameId) {
        SharedPreferences pref = context.getSharedPreferences(GAME_CACHE_PREFERENCES_ID, Context.MODE_PRIVATE);
        return new GameCache(gameId, pref);
    }

    /**
     * Removes the entries of every game, not just one.
     */
    public void reset() {
        SharedPreferences pref = context.getSharedPreferences(GAME_CACHE_PREFERENCES_ID, Context.MODE_PRIVATE);

        // Clear old preferences
        pref.edit().clear().apply();
    }

    public boolean hasGameData() {
        SharedPreferences pref = context.getSharedPreferences(GAME_CACHE_PREFERENCES_ID, Context.MODE_PRIVATE);
        // True when any key of any game is stored.
        return pref.getAll().entrySet().size() > 0;
    }

    public void clear() {
        SharedPreferences pref = context.getSharedPreferences(GAME_CACHE_PREFERENCES_ID, Context.MODE_PRIVATE);
        pref.edit().clear().apply();
    }

    /**
     * game cache backed by shared preferences
     */
    public static class GameCache {
        SharedPreferences preferences;
        String baseKey;

        public GameCache(String gameId, SharedPreferences pref) {
            this.preferences = pref;
            // Example: gameId "42" and key "score" give the stored key "game.42.score".
            baseKey = "game." + gameId + ".";
        }

        public void set(String key, boolean value) {
            preferences.edit().putBoolean(baseKey + key, value).apply();
        }

        public void set(String key, String value) {
            preferences.edit().putString(baseKey + key, value).apply();
        }

        public void set(String key, int value) {
            preferences.edit().putInt(baseKey + key, value).apply();
        }

        public void set(String key, float value) {
            preferences.edit().putFloat(baseKey + key, value).apply();
        }

        public boolean has(String key) {
            return preferences.contains(baseKey + key);
        }

        public boolean getBoolean(String key) {
            return preferences.getBoolean(baseKey + key, false);
        }

        public String getString(String key) {
            return preferences.getString(baseKey + key, null);
        }

        public int getInt(String key) {
            // Returns -1 when the key is absent, so a stored -1 looks the same as a missing value;
            // use has to tell them apart.
            return preferences.getInt(baseKey + key, -1);
        }

        public float getFloat(String key) {
            return preferences.getFloat(baseKey + key, -1);
        }

        private String getPlayerReportedKey(String playerId) {
            // The returned key already carries baseKey, and set adds it again. For game "42" and
            // player "p7" the stored key is "game.42.game.42.p7.reported", and
            // didReportPlayerThisGame builds it the same way.
            return baseKey + playerId + ".reported";
        }

        public void setPlayerReported(String playerId, boolean reported) {
            set(getPlayerReportedKey(playerId), reported);
        }

        public boolean didReportPlayerThisGame(String playerId) {
            return has(getPlayerReportedKey(playerId)) && getBoolean(getPlayerReportedKey(playerId));
        }
    }
}
