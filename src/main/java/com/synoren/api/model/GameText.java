package com.synoren.api.model;

/**
 * A text flown across the game screen, with how long it stays in milliseconds.
 */
public class GameText {

    private String text;
    private long duration;

    public String getText() {
        return text;
    }

    public long getDuration() {
        return duration;
    }
}
