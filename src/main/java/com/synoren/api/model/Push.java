/*
 * Per-user push notification settings: five on/off flags that all start true, plus endpoint,
 * client and badge values that this class only exposes for reading.
 */
package com.synoren.api.model;

public class Push {

    boolean pushChats = true;
    boolean pushDailyCakes = true;
    boolean pushGames = true;
    boolean pushInvitations = true;
    boolean pushTurnReminders = true;

    String endpoint;
    String client;
    int badge;

    public Push() {
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getClient() {
        return client;
    }

    public int getBadge() {
        return badge;
    }
    public boolean isPushChats() {
        return pushChats;
    }

    public void setPushChats(boolean pushChats) {
        this.pushChats = pushChats;
    }

    public boolean isPushDailyCakes() {
        return pushDailyCakes;
    }

    public void setPushDailyCakes(boolean pushDailyCakes) {
        this.pushDailyCakes = pushDailyCakes;
    }

    public boolean isPushGames() {
        return pushGames;
    }

    public void setPushGames(boolean pushGames) {
        this.pushGames = pushGames;
    }

    public boolean isPushInvitations() {
        return pushInvitations;
    }

    public void setPushInvitations(boolean pushInvitations) {
        this.pushInvitations = pushInvitations;
    }

    /**
     * The turns accessors read and write the pushTurnReminders field, so method and field names
     * differ.
     */
    public boolean isPushTurns() {
        return pushTurnReminders;
    }

    public void setPushTurns(boolean turnsEnabled) {
        this.pushTurnReminders = turnsEnabled;
    }
}
