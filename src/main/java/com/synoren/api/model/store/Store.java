package com.synoren.api.model.store;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The store as returned by storeItems: its items, the store index that tells of new items, and
 * the deck categories in display order.
 */
public class Store {

    private List<Item> items = new ArrayList<>();
    @SerializedName("store_index")
    private Integer storeIndex;
    private List<CategoryIndexItem> categories = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    /**
     * Null when the server sent no index.
     */
    public Integer getStoreIndex() {
        return storeIndex;
    }

    public List<CategoryIndexItem> getCategories() {
        return categories;
    }

    /**
     * A deck category: the id that items name in "category", and its heading.
     */
    public static class CategoryIndexItem {
        public String id;
        public String title;

        public CategoryIndexItem(String id, String title) {
            this.id = id;
            this.title = title;
        }
    }
}
