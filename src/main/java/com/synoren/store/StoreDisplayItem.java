/*
 * Common type for entries in the flattened store list; it declares no methods.
 */
package com.synoren.store;

public interface StoreDisplayItem {
}
