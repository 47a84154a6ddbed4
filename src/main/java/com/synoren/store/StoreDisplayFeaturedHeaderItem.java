/*
 * Wraps a DeckHeaderItem as an entry that can go into the store display list.
 */
package com.synoren.store;

import com.synoren.store.items.DeckHeaderItem;

public class StoreDisplayFeaturedHeaderItem implements StoreDisplayItem {
    DeckHeaderItem deckHeaderItem;
    public StoreDisplayFeaturedHeaderItem(DeckHeaderItem deckHeaderItem) {
        this.deckHeaderItem = deckHeaderItem;
    }
}
