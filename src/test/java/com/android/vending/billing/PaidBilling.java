package com.android.vending.billing;

/**
 * Test code only: switches the Play billing stand-in between unpaid (its default) and paid.
 */
public final class PaidBilling {

    private PaidBilling() {
    }

    public static void set(boolean paid) {
        InAppBillingService.setPaid(paid);
    }
}
