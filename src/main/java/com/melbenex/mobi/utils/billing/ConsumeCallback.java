/*
 * Callback that gets exactly one result when owned items are consumed.
 */
package com.melbenex.mobi.utils.billing;

/**
 * Result of InAppPurchaseManager.consumeOwnedInventory.
 */
public interface ConsumeCallback {

    void onConsumed();

    void onConsumeFailed(String message);
}
