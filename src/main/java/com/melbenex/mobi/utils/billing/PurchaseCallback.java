/*
 * Callback for a purchase outcome, reporting the SKU plus a success name or a failure message.
 */
package com.melbenex.mobi.utils.billing;

/**
 * Result of a purchase started through InAppPurchaseManager, or of an owned item found by an
 * inventory query (purchasedNow false).
 */
public interface PurchaseCallback {

    void onPurchased(String sku, boolean purchasedNow, String iapName);

    void onPurchaseFailed(String sku, String message);
}
