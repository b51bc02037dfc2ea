// Stand-in for the client of the app store's in-app billing service (Google Play billing): it connects, owns nothing, no purchase is ever paid.
package com.melbenex.mobi.utils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Billing client with no app store behind it. Setup succeeds; every inventory query answers that
 * nothing is owned; a purchase flow ends unpaid (BILLING_UNAVAILABLE, no purchase); consuming an
 * item that is not owned fails (ITEM_NOT_OWNED). Results are delivered on the main thread, as the
 * real service's are. Owned purchases exist only when a test puts one in with
 * {@link #addTestPurchase(Purchase)}; nothing in the app calls it.
 */
public class BillingHelper {

    private static final String TAG = "BillingHelper";

    /** Owned items by SKU; filled only by a test's own call. */
    private static final Map<String, Purchase> ownedPurchases = new LinkedHashMap<String, Purchase>();

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    private final String base64PublicKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private boolean setupDone;
    private boolean disposed;
    private String asyncOperation;

    /**
     * context is not kept and no service is bound, while a client of Google Play billing binds to
     * the store's billing service before setup can finish.
     */
    public BillingHelper(Context context, String base64PublicKey) {
        this.base64PublicKey = base64PublicKey;
    }

    /** For tests only: the user owns this purchase until it is consumed. */
    public static void addTestPurchase(Purchase purchase) {
        synchronized (ownedPurchases) {
            ownedPurchases.put(purchase.getSku(), purchase);
        }
    }

    /** For tests only: the user owns nothing again. */
    public static void clearTestPurchases() {
        synchronized (ownedPurchases) {
            ownedPurchases.clear();
        }
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final SetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        disposed = false;
        setupDone = true;
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new BillingResult(BillingResult.RESPONSE_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryListener listener) {
        startAsync("refresh inventory");
        final BillingResult result;
        final Inventory inventory;
        if (!setupDone) {
            result = new BillingResult(BillingResult.RESPONSE_SERVICE_UNAVAILABLE, "Billing service is not connected.");
            inventory = null;
        } else {
            result = new BillingResult(BillingResult.RESPONSE_OK, "Inventory refresh successful.");
            inventory = new Inventory();
            for (Purchase owned : snapshotOwned()) {
                Purchase bound = bindToKey(owned);
                if (bound != null) {
                    inventory.addPurchase(bound);
                }
            }
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                endAsyncOperation();
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    /**
     * There is no store to pay in: the flow ends unpaid. An item a test put in is reported as
     * already owned, with its purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final PurchaseFinishedListener listener, String extraData) {
        startAsync("launchPurchaseFlow");
        final BillingResult result;
        Purchase owned;
        synchronized (ownedPurchases) {
            owned = ownedPurchases.get(sku);
        }
        final Purchase purchase = (setupDone && owned != null) ? bindToKey(owned) : null;
        if (purchase != null) {
            result = new BillingResult(BillingResult.RESPONSE_ITEM_ALREADY_OWNED, "Item already owned: " + sku);
        } else {
            result = new BillingResult(BillingResult.RESPONSE_BILLING_UNAVAILABLE,
                    "No app store billing service on this device; " + sku + " was not purchased.");
        }
        logDebug("Purchase flow for " + sku + " ended: " + result);
        deliver(new Runnable() {
            @Override
            public void run() {
                endAsyncOperation();
                if (listener != null) {
                    listener.onPurchaseFinished(result, purchase);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        startAsync("consume");
        final BillingResult result;
        boolean removed = false;
        if (setupDone && purchase != null) {
            synchronized (ownedPurchases) {
                removed = ownedPurchases.remove(purchase.getSku()) != null;
            }
        }
        if (removed) {
            result = new BillingResult(BillingResult.RESPONSE_OK, "Successful consume of sku " + purchase.getSku());
        } else {
            result = new BillingResult(BillingResult.RESPONSE_ITEM_NOT_OWNED,
                    "Item not owned: " + (purchase == null ? null : purchase.getSku()));
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                endAsyncOperation();
                if (listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    /** No purchase screen is ever started, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void endAsyncOperation() {
        if (asyncOperation != null) {
            logDebug("Ending async operation: " + asyncOperation);
        }
        asyncOperation = null;
    }

    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        disposed = true;
        asyncOperation = null;
    }

    private void startAsync(String operation) {
        asyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    /** A copy bound to this helper's public key, so verify() checks it against that key. */
    private Purchase bindToKey(Purchase owned) {
        try {
            return new Purchase(owned.getOriginalJson(), owned.getSignature(), base64PublicKey);
        } catch (JSONException e) {
            Log.w(TAG, "Unreadable purchase: " + e.getMessage());
            return null;
        }
    }

    private static List<Purchase> snapshotOwned() {
        synchronized (ownedPurchases) {
            return new ArrayList<Purchase>(ownedPurchases.values());
        }
    }

    /** Results of a disposed helper are dropped, as the service's would be. */
    private void deliver(final Runnable result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    result.run();
                }
            }
        });
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }
}
