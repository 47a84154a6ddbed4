/*
 * Holds a single integer read from or written to the JSON key store_index.
 */
package com.synoren.api;

import com.google.gson.annotations.SerializedName;

public class StoreIndex {

    @SerializedName("store_index")
    public final int index;

    public StoreIndex(int index) {
        this.index = index;
    }
}
