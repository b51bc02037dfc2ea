/*
 * Immutable holder tying a requested SKU to its request code, callback and the Activity that
 * started it.
 */
package com.melbenex.mobi.utils.billing;

import android.app.Activity;

/**
 * A purchase request waiting in InAppPurchaseManager's queue for its purchase flow to finish.
 */
public class PendingPurchase {

    /**
     * All fields are final, so a queued request never changes after it is created.
     */
    private final String sku;
    private final int requestCode;
    private final PurchaseCallback callback;
    private final Activity activity;

    public PendingPurchase(String sku, int requestCode, PurchaseCallback callback, Activity activity) {
        this.sku = sku;
        this.requestCode = requestCode;
        this.callback = callback;
        this.activity = activity;
    }

    public String getSku() {
        return sku;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public PurchaseCallback getCallback() {
        return callback;
    }

    public Activity getActivity() {
        return activity;
    }
}
