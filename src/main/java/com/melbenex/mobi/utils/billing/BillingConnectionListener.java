/*
 * Callback that gets exactly one result when the billing connection is set up.
 */
package com.melbenex.mobi.utils.billing;

/**
 * Result of InAppPurchaseManager.setupIabHelper: the connection to the billing service.
 */
public interface BillingConnectionListener {

    void onSetupSuccess();

    void onSetupFailed(String message);
}
