/*
 * Holds the product ID strings of the in-game purchases as shared constants, each ending in the
 * same package-style suffix.
 */
package com.synoren.billing;

/**
 * SKU for our in-game products.
 *
 * 表示游戏内存在的产品 SKU
 */
public class SKU {
    public static final String ALL_DECKS    = "alldecks0.android.com.synoren.synoren";
    public static final String DOUBLE_STUFF = "doublestuff.android.com.synoren.synoren";
    public static final String FREE_PASS    = "pass0.android.com.synoren.synoren";
    public static final String AD_FREE      = "adfree.android.com.synoren.synoren";
}
