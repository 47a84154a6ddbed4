package com.synoren.app.fragments.events;

import com.synoren.api.model.game.Game;

/**
 * The constructor used decides which fields are filled: game only, humor and mode only, or all
 * three. Fields that aren't set stay null.
 */
public class LoadBlitzMatchFragmentEvent {

    private Game game;
    private String humorType;
    private String modeName;

    /**
     * Resuming a blitz game
     *
     * @param game
     */
    public LoadBlitzMatchFragmentEvent(Game game) {
        this.game = game;
    }

    /**
     * Hosting a blitz game
     *
     * @param humorType
     * @param modeName
     */
    public LoadBlitzMatchFragmentEvent(String humorType, String modeName) {
        this.humorType = humorType;
        this.modeName = modeName;
    }


    /**
     * Joining a blitz game
     *
     * @param game
     * @param humorType
     * @param modeName
     */
    public LoadBlitzMatchFragmentEvent(Game game, String humorType, String modeName) {
        this.game = game;
        this.humorType = humorType;
        this.modeName = modeName;
    }

    public Game getGame() {
        return game;
    }

    public String getHumorType() {
        return humorType;
    }

    public String getModeName() {
        return modeName;
    }

    /**
     * modeName is the only field that can change after construction.
     */
    public void setModeName(String modeName) {
        this.modeName = modeName;
    }
}
