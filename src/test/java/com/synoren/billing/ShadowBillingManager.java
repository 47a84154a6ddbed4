package com.synoren.billing;

import android.content.Context;

import com.android.vending.billing.InAppBillingService;
import com.synoren.billing.helpers.IabHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.GeneralSecurityException;

/**
 * Test code only: the app built with the public key of the Play billing stand-in, whose purchases
 * then verify, as a release build's key verifies Play's. Everything else of BillingManager runs as
 * it is.
 */
@Implements(BillingManager.class)
public class ShadowBillingManager {

    @Implementation
    public IabHelper createIabHelper(Context applicationContext) throws GeneralSecurityException {
        return new IabHelper(applicationContext, InAppBillingService.getPublicKey());
    }
}
