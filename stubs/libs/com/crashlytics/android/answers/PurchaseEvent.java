// Part of the stand-in for the Answers SDK, which no registry serves: a purchase, with the id of
// the item bought; logged by Answers as e.g. "PurchaseEvent{itemId=deck_1}".
package com.crashlytics.android.answers;

public class PurchaseEvent extends AnswersEvent {

    public PurchaseEvent putItemId(String itemId) {
        put("itemId", itemId);
        return this;
    }
}
