/*
 * Wraps a StoreItem as an ordinary store row, with a flag telling whether tapping it should open
 * more info.
 */
package com.synoren.store;

import com.synoren.store.items.StoreItem;

public class StoreDisplayBasicItem implements StoreDisplayItem {
    public StoreItem item;
    public boolean shouldOpenMoreInfo;

    public StoreDisplayBasicItem(StoreItem item, boolean shouldOpenMoreInfo) {
        this.item = item;
        this.shouldOpenMoreInfo = shouldOpenMoreInfo;
    }
}
