/*
 * Holds one StoreItem given at construction; with no setter, getStoreItem always returns that
 * reference.
 */
package com.synoren.app.fragments.events;

import com.synoren.store.items.StoreItem;

public class LoadStoreInfoEvent {

    private StoreItem storeItem;

    public LoadStoreInfoEvent(StoreItem storeItem) {
        this.storeItem = storeItem;
    }

    public StoreItem getStoreItem() {
        return storeItem;
    }
}
