package com.synoren.store.items;

import android.support.annotation.NonNull;

import com.synoren.api.model.store.Item;

/**
 * Store entry for a power-up. Everything it needs is in the base StoreItem.
 */
public class PowerUpItem extends StoreItem {

    public PowerUpItem(@NonNull Item item) {
        super(item);
    }
}
