/*
 * Process-wide singleton that keeps settings in two stores: username, sound and card background in
 * a private SharedPreferences file, and notification flags on the User passed to setUser.
 * setContext must be called before any preference getter, setter or clear, or sharedPreferences or
 * context is still null and the call throws NullPointerException. Until a user is set, each
 * notification getter returns true and each notification setter does nothing. Preference writes
 * use apply, so the new value can be read at once while saving to disk finishes in the background.
 */
package com.synoren.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.synoren.api.model.User;

public class SettingsManager {
    private static final String SETTINGS_SHARED_PREFERENCES = "com.synoren.utils.settings";
    private static SettingsManager instance;
    private Context context;
    private SharedPreferences sharedPreferences;
    private User user;

    private SettingsManager() {}

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SettingsManager get() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    /**
     * Replacing the context also reopens the same preferences file; later calls use this one.
     */
    public void setContext(Context c) {
        context = c;
        sharedPreferences = context.getSharedPreferences(SETTINGS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getUsername() {
        // Returns an empty string until a username has been stored.
        return sharedPreferences.getString("settings_username", "");
    }

    public void setUsername(String username) {
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putString("settings_username", username);
        e.apply();
    }

    /**
     * Sound counts as enabled until it is explicitly turned off.
     */
    public boolean getSoundEnabled() {
        return sharedPreferences.getBoolean("settings_is_sound_enabled", true);
    }

    public void setSoundEnabled(boolean isSoundEnabled) {
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putBoolean("settings_is_sound_enabled", isSoundEnabled);
        e.apply();
    }

    /**
     * True with no user, and because setters are ignored then, turning it off without a user has
     * no effect on this value.
     */
    public boolean getGameNotifyEnabled() {
        return user == null || user.pushGames();
    }

    /**
     * Only the in-memory User is changed; nothing in this class stores the flag.
     */
    public void setGameNotifyEnabled(boolean gameNotifyEnabled) {
        if (user != null) {
            user.setPushGames(gameNotifyEnabled);
        }
    }

    public boolean getChatNotifyEnabled() {
        return user == null || user.pushChats();
    }

    public void setChatNotifyEnabled(boolean chatNotifyEnabled) {
        if (user != null) {
            user.setPushChats(chatNotifyEnabled);
        }
    }

    public boolean getCakeNotifyEnabled() {
        return user == null || user.pushCakes();
    }

    public void setCakeNotifyEnabled(boolean cakeNotifyEnabled) {
        if (user != null) {
            user.setPushCakes(cakeNotifyEnabled);
        }
    }

    public boolean getInvitationsEnabled() {
        return user == null || user.pushInvitations();
    }

    public void setInvitationsEnabled(boolean invitationsEnabled) {
        if (user != null) {
            user.setPushInvitations(invitationsEnabled);
        }
    }

    public boolean getTurnsEnabled() {
        return user == null || user.pushTurns();
    }

    public void setTurnsEnabled(boolean turnsEnabled) {
        if (user != null) {
            user.setPushTurns(turnsEnabled);
        }
    }

    public String getCardBackground() {
        // "card_back_pattern_1" is used until another background has been stored.
        return sharedPreferences.getString("settings_card_background", "card_back_pattern_1");
    }

    public void setCardBackground(String cardBackground) {
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putString("settings_card_background", cardBackground);
        e.apply();
    }

    /**
     * Clears all settings.
     */
    public void clear() {
        // Opens the same file as setContext and clears only it, so the User's notification flags
        // stay as they were.
        SharedPreferences pref = context.getSharedPreferences(SETTINGS_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        pref.edit().clear().apply();
    }
}
