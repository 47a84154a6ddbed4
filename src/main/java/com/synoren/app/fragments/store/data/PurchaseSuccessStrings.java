/*
 * Builds a purchase message that names the item and adds one prompt picked at random from a fixed
 * list.
 */
package com.synoren.app.fragments.store.data;

import com.synoren.store.items.StoreItem;

import java.util.Random;

public class PurchaseSuccessStrings {

    private static Random r = new Random();

    private static String[] prompts = new String[] {
            "Thank you for supporting 3 dudes who made Wicked Pears!",
            "Go brag to your friends about your super-powers.",
            "There is greatness within you, embrace it.",
            "Now go run around in the yard till your legs fall off!"
    };

    public static String randomStringForItem(StoreItem item) {
        // Bounded by the array length, so the index is always 0 to 3; for example, 2 picks the
        // third prompt.
        int index = r.nextInt(prompts.length);
        // A null item throws NullPointerException here.
        return "You just bought " + item.getTitle() + ". " + prompts[index];
    }

}
