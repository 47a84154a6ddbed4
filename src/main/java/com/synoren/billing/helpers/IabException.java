package com.synoren.billing.helpers;

import com.synoren.billing.IabResult;

/**
 * A failed billing operation; its message is the result's.
 */
public class IabException extends Exception {

    public IabException(IabResult result) {
        super(result.getMessage());
    }
}
