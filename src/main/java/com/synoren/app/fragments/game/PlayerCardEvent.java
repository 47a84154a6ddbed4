/*
 * Immutable event that says whether a player card is open and gives a position, which is 0 when
 * none is supplied.
 */
package com.synoren.app.fragments.game;

public class PlayerCardEvent {
    private final boolean isOpen;
    private final int position;

    public PlayerCardEvent(boolean isOpen) {
        this.isOpen = isOpen;
        position = 0;
    }

    public PlayerCardEvent(boolean isOpen, int position) {
        this.isOpen = isOpen;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
