/*
 * Immutable holder of a store page index; the no-argument constructor selects page 0.
 */
package com.synoren.app.fragments.events;

public class LoadStoreEvent {

    private final int page;

    public LoadStoreEvent(int page) {
        this.page = page;
    }

    public LoadStoreEvent() {
        this.page = 0;
    }

    public int getPage() {
        return page;
    }
}
