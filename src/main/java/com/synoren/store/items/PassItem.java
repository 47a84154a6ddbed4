package com.synoren.store.items;

import android.support.annotation.NonNull;

import com.synoren.api.model.store.Item;

/**
 * Store entry for a season pass. Everything it needs is in the base StoreItem.
 */
public class PassItem extends StoreItem {

    public PassItem(@NonNull Item item) {
        super(item);
    }
}
