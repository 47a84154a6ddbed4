/*
 * Store row for the random-deck item; it always passes false for more info and carries a disabled
 * flag that the adapter forwards to bind.
 */
package com.synoren.store;

import com.synoren.store.items.StoreItem;

public class StoreDisplayRandomDeckItem extends StoreDisplayBasicItem {
    StoreItem item;
    boolean isDisabled;

    public StoreDisplayRandomDeckItem(StoreItem item, boolean isDisabled) {
        super(item, false);
        this.item = item;
        this.isDisabled = isDisabled;
    }

    public StoreItem getItem() {
        return item;
    }
}
