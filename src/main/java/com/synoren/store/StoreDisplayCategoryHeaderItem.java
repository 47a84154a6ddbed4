/*
 * Wraps a category index entry so the adapter can render it as a header row.
 */
package com.synoren.store;

import com.synoren.api.model.store.Store;

public class StoreDisplayCategoryHeaderItem implements StoreDisplayItem {
    Store.CategoryIndexItem categoryIndexItem;
    public StoreDisplayCategoryHeaderItem(Store.CategoryIndexItem categoryIndexItem) {
        this.categoryIndexItem = categoryIndexItem;
    }
}
