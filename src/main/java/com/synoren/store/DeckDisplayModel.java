/*
 * Sorts the store's deck-tab items into per-category buckets, a purchased bucket and an
 * uncategorized bucket. It then flattens them into the ordered header and item list the store
 * adapter shows. The constructor also sets two ownership flags that getFlattenedItems and addItem
 * read: whether the user holds the all-decks item, and whether they own every visible paid deck
 * not priced in APP currency.
 */
package com.synoren.store;

import com.synoren.api.model.User;
import com.synoren.api.model.store.Store;
import com.synoren.store.items.DeckItem;
import com.synoren.store.items.StoreItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.collections.SolidList;
import solid.collectors.ToList;

public class DeckDisplayModel {
    List<Store.CategoryIndexItem> categoryIndexItems;
    int visibleDecksCount = 0;
    boolean ownsAllPurchasableDecks = true;
    boolean ownsAllDecksForeverItem = true;

    Map<String, Category> categoryItems;
    Category uncategorizedItems;
    Category purchasedItems;

    public DeckDisplayModel(User currentUser, StoreResult storeResult) {
        ownsAllDecksForeverItem = currentUser.hasAllDecks();

        categoryItems = new HashMap<>();
        uncategorizedItems = new Category(new Store.CategoryIndexItem("uncategorized", "Other Decks"));
        purchasedItems = new Category(new Store.CategoryIndexItem("purchased", "Purchased Items"));

        // Keeps only visible decks with a positive price, in a currency other than APP, that the
        // user does not yet have; an empty result sets ownsAllPurchasableDecks.
        List<DeckItem> unpurchasedItems = SolidList.stream(storeResult.getAllVisibleDecks())
                .filter(item -> item.getPriceInt() > 0 && !StoreItem.Currency.APP.equals(item.getCurrency()))
                .filter(item -> !currentUser.hasDeck(item.getId()))
                .collect(ToList.toList());

        ownsAllPurchasableDecks = unpurchasedItems.size() == 0;

        categoryIndexItems = storeResult.getCategoryIndexItems();

        for (Store.CategoryIndexItem categoryIndexItem : storeResult.getCategoryIndexItems()) {
            categoryItems.put(categoryIndexItem.id, new Category(categoryIndexItem));
        }

        List<StoreItem> items = storeResult.getDeckTabItems();

        for (StoreItem item : items) {
            // Branches are checked in order. Purchased items go to their own bucket even when
            // hidden, unless their category is "header". Other visible items go to their indexed
            // category, or to uncategorized when the category id is not in the index. Hidden items
            // that are not purchased are dropped.
            if (item.isPurchased(currentUser, item.getId()) && !"header".equals(item.getCategory())) {
                // Always show purchased items in their own category
                purchasedItems.items.add(item);
            } else if (categoryItems.keySet().contains(item.getCategory())
                    && !item.isHidden()) {
                categoryItems.get(item.getCategory()).items.add(item);
            } else if (!item.isHidden()){
                uncategorizedItems.items.add(item);
            }
        }


    }

    /**
     * Builds a new list on each call: indexed categories in store-index order, then uncategorized,
     * then purchased. For example, with no indexed category filled, two uncategorized decks and
     * one purchased deck, and a paid deck still unowned, the result is header "Decks for Sale",
     * deck, deck, header "Purchased Items", deck.
     */
    public List<StoreDisplayItem> getFlattenedItems() {
        List<StoreDisplayItem> items = new ArrayList<>();
        boolean hasCategoriesWithContent = false;

        for (Store.CategoryIndexItem index : categoryIndexItems) {
            Category category = categoryItems.get(index.id);
            if (category.items != null && !category.items.isEmpty()) {
                hasCategoriesWithContent = true;
                // A category with a null title still lists its items, just without a header row.
                if (category.categoryIndexItem.title != null) {
                    items.add(new StoreDisplayCategoryHeaderItem(category.categoryIndexItem));
                }

                for (StoreItem item : category.items) {
                    addItem(items, item, ownsAllPurchasableDecks, ownsAllDecksForeverItem);
                }
            }
        }

        if (!hasCategoriesWithContent) {
            // Don't show "other decks", show "decks for sale" as a heading
            uncategorizedItems.categoryIndexItem.title = "Decks for Sale";
        }

        if (!uncategorizedItems.items.isEmpty()) {
            items.add(new StoreDisplayCategoryHeaderItem(uncategorizedItems.categoryIndexItem));
            for (StoreItem item : uncategorizedItems.items) {
                addItem(items, item, ownsAllPurchasableDecks, ownsAllDecksForeverItem);
            }
        }

        if (!purchasedItems.items.isEmpty()) {
            // Once the user owns every purchasable deck, purchased items follow with no header of
            // their own.
            if (!ownsAllPurchasableDecks) {
                items.add(new StoreDisplayCategoryHeaderItem(purchasedItems.categoryIndexItem));
            }
            for (StoreItem item : purchasedItems.items) {
                addItem(items, item, ownsAllPurchasableDecks, ownsAllDecksForeverItem);
            }
        }

        return items;
    }

    /**
     * hasAllDecks receives ownsAllPurchasableDecks and becomes the random-deck row's disabled
     * flag, so that row stays listed but disabled when no paid deck is left to buy.
     */
    private void addItem(List<StoreDisplayItem> items, StoreItem item, boolean hasAllDecks, boolean ownsAllDecksForeverItem) {
        if ("random_deck".equals(item.getId())) {
            if (!ownsAllDecksForeverItem) {
                items.add(new StoreDisplayRandomDeckItem(item, hasAllDecks));
            }
            // Exclude the random deck item if you have all the decks
        } else {
            items.add(new StoreDisplayBasicItem(item, true));
        }
    }

    /**
     * Pairs an index entry with its items; the list starts empty and is filled by the model's
     * constructor.
     */
    public static class Category {
        public Store.CategoryIndexItem categoryIndexItem;
        public List<StoreItem> items;

        public Category(Store.CategoryIndexItem categoryIndexItem) {
            this.categoryIndexItem = categoryIndexItem;
            this.items = new ArrayList<>();
        }

    }
}
