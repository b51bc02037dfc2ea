/*
 * Runs in-app purchases through BillingHelper, records the results in AdNewsDatabase, and passes
 * purchase records to SystemUtils2.startAddPurchase for the backend. setupIabHelper must run
 * first, because it creates the helper and the pending queue that the other billing calls use.
 * Purchase requests wait in mPurchasePendingQueue and launch one at a time. The shared finish
 * listener takes the head of the queue and adds a successful purchase to mProductsToSend. It then
 * either launches the next queued purchase or, once the queue is empty, sends the whole batch.
 * queryInventory restores owned products that the database lacks, and consumeOwnedInventory
 * consumes owned products.
 */
package com.melbenex.mobi.utils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.classes.billing.Product;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.utils.AlarmHandler;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melbenex.mobi.utils.network.requests.PurchaseItem;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Manager for in-app purchases.
 */
public class InAppPurchaseManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static InAppPurchaseManager sInstance;
    /**
     * Lock used only by the second, locked check in getInstance.
     */
    private static final Object sLock = new Object();
    private final Context mContext;
    EventManager mBillingSettings = EventManager.getInstance(KiboApplication.getInstance());
    private BillingHelper mIabHelper;
    /**
     * Purchase records collected during one run of the queue; the list is created on first use,
     * then sent and cleared when the queue drains.
     */
    private List<PurchaseItem> mProductsToSend;
    /**
     * FIFO of PendingPurchase objects, whose head is the purchase with a running flow.
     * setupIabHelper creates it and dispose sets it to null, so startPurchase can only queue while
     * it exists.
     */
    private LinkedBlockingQueue<Object> mPurchasePendingQueue;
    /**
     * Receives the result of every flow launched by startInAppPurchase. Each call polls exactly
     * one PendingPurchase, so results must arrive in the order the flows were launched.
     */
    BillingHelper.PurchaseFinishedListener mPurchaseFinishedListener = new BillingHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            String sku;
            Product product;

            LoggerProvider.getLogger().debug(
                    "InAppPurchaseManager",
                    "onIabPurchaseFinished -> Result: " +
                            result + ", Purchase: " + purchase);
            // Returns before touching the queue when no helper exists.
            if (mIabHelper == null) return;

            // Removes the head, which is the purchase this result belongs to; after this the queue
            // holds only purchases still waiting.
            PendingPurchase pendingPurchase = (PendingPurchase) mPurchasePendingQueue.poll();
            sku = pendingPurchase.getSku();

            // The empty string only affects log text; the callbacks still receive the raw sku from
            // pendingPurchase.
            if (sku == null) {
                sku = "";
            }

            // Any response other than 0 or 7 goes to the caller as a failure, and this branch
            // launches no further queued purchase.
            if (result.getResponse() != 0 &&
                    result.getResponse() != 7) {
                LogUtils.logDebug(DeviceUtils.getLogPrefix(mContext)+mContext.getString(AppResources.StringIds.dialog_error_message_error_purchasing) + result + " ,skuString: " + sku);
                pendingPurchase.getCallback().onPurchaseFailed(
                        pendingPurchase.getSku(), mContext.getString(AppResources.StringIds.dialog_error_message_error_purchasing) + result);
            } else {

                // Response 7 is logged with the purchase error text but otherwise takes the same
                // path as 0.
                if (result.getResponse() == 7) {
                    LogUtils.logDebug(DeviceUtils.getLogPrefix(mContext)+mContext.getString(AppResources.StringIds.dialog_error_message_error_purchasing) + result + " ,skuString: " + sku);
                }

                // A purchase that isPurchaseVerified rejects is reported as failed and is not
                // recorded.
                if (!isPurchaseVerified(purchase)) {
                    LogUtils.logDebug(DeviceUtils.getLogPrefix(mContext)+mContext.getString(AppResources.StringIds.error_dialog_error_message_authenticiy_varification_failed));
                    pendingPurchase.getCallback().onPurchaseFailed(pendingPurchase.getSku(), mContext.getString(AppResources.StringIds.dialog_error_message_error_purchasing) + result + " ,skuString: " + sku);
                } else {
                    LoggerProvider.getLogger().debug("InAppPurchaseManager",
                            "onIabPurchaseFinished -> Purchase successful.");

                    try {
                        // Maps the store sku back to the app's product row; a lookup exception
                        // counts the same as no match.
                        product = AdNewsDatabase.getInstance().getProductByGoogleId(purchase.getSku());
                    } catch (InvocationTargetException e) {
                        product = null;
                        e.printStackTrace();
                    }
                    // With no product row, nothing is recorded or sent and the caller's callback
                    // is never called.
                    if (product == null) {
                        LogUtils.logDebug( DeviceUtils.getLogPrefix(mContext)+mContext.getString(AppResources.StringIds.dialog_error_message_error_purchasing) + " product == null");
                        return;
                    }
                    String productId = product.getProductId();

                    // Marks ownership locally before any server send, keyed by the app product id
                    // and the purchase's confirmation id.
                    AdNewsDatabase.getInstance().markProductPurchased(productId, purchase.getConfirmationId());

                    if (mProductsToSend == null) {
                        mProductsToSend = new ArrayList<>();
                    }
                    // Adds the record to the batch; the developer payload passes through
                    // getPayload unchanged.
                    mProductsToSend.add(new PurchaseItem(productId, purchase.getConfirmationId(), purchase.getSignature(), getPayload(purchase.getDeveloperPayload())));


                    LoggerProvider.getLogger().debug("InAppPurchaseManager",
                            "onIabPurchaseFinished -> Product map to send to server: " + mProductsToSend.toString());

                    // The caller gets the store sku in both string arguments, with true marking a
                    // purchase made in this flow; queryInventory passes false for restored ones.
                    pendingPurchase.getCallback().onPurchased(purchase.getSku(), true, purchase.getSku());
                    // If nothing else is waiting, the batch is sent with flag true and the list
                    // cleared. Otherwise the next head is peeked, not polled, so it stays queued
                    // for its own result. For example, two startPurchase calls A and B: A
                    // launches; A finishes, is polled, and B is launched; B finishes and is
                    // polled, leaving the queue empty, so A and B are sent together. The next flow
                    // receives the finished purchase's payload.
                    if (mPurchasePendingQueue != null && mPurchasePendingQueue.isEmpty()) {
                        SystemUtils2.startAddPurchase(mContext, mProductsToSend, true);
                        mProductsToSend.clear();
                    } else {
                        PendingPurchase nextPurchase = (PendingPurchase) mPurchasePendingQueue.peek();
                        startInAppPurchase(nextPurchase.getActivity(), nextPurchase.getSku(), nextPurchase.getRequestCode(), getPayload(purchase.getDeveloperPayload()));
                    }

                    return;
                }
            }
        }
    };

    /**
     * Keeps only the application context, so the singleton never holds an Activity.
     */
    private InAppPurchaseManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Checks, then locks and checks again, so concurrent first calls create one instance; the
     * context from the first call is the one kept.
     */
    public static InAppPurchaseManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null)
                    sInstance = new InAppPurchaseManager(context);
            }
        }
        return sInstance;
    }

    /**
     * Must run before any other billing call. Each call replaces both the queue and the helper,
     * which drops any purchases still queued. The listener then receives either the failure text
     * or onSetupSuccess.
     */
    public void setupIabHelper(final BillingConnectionListener listener) {
        mPurchasePendingQueue = new LinkedBlockingQueue<>();

        // Public key read from resources and handed to BillingHelper.
        String key = mContext.getResources().getString(
                AppResources.StringIds.app_public_key_base64_encoded);

        LoggerProvider.getLogger().debug("InAppPurchaseManager", "Creating IAB helper.");
        mIabHelper = new BillingHelper(mContext, key);
        mIabHelper.enableDebugLogging(true);

        LoggerProvider.getLogger().debug("InAppPurchaseManager", "Starting setup.");

        mIabHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                LoggerProvider.getLogger().debug("InAppPurchaseManager",
                        "onIabSetupFinished -> Setup finished.");

                if (!result.isSuccess()) {
                    listener.onSetupFailed(
                            " Problem setting up in-app billing: " + result);

                    LogUtils.logDebug(DeviceUtils.getLogPrefix(mContext.getApplicationContext())+
                            " Problem setting up in-app billing: " + result);

                    return;
                }
                // Success is reported only while a helper reference is set.
                if (mIabHelper == null) return;

                LoggerProvider.getLogger().debug("InAppPurchaseManager",
                        "Setup successful. Querying inventory.");
                listener.onSetupSuccess();
            }
        });
    }

    /**
     * Asynchronously compares the store inventory with the database. Each owned product whose
     * buying time is still 0 is restored and reported through callback.onPurchased with false. The
     * retry alarm at the end is scheduled at once, before the query returns.
     */
    public void queryInventory(final PurchaseCallback callback) {

        mIabHelper.queryInventoryAsync(new BillingHelper.QueryInventoryListener() {

            @Override
            public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                LoggerProvider.getLogger().debug("InAppPurchaseManager",
                        "onQueryInventoryFinished -> Query inventory finished.");

                if (mIabHelper != null) {
                    // On failure the caller receives onPurchaseFailed with an empty sku; when no
                    // callback was given, the failure is only logged.
                    if (result.isFailure()) {
                        if (callback != null) {
                            callback.onPurchaseFailed("", "Failed to query inventory: " + result);
                        }else{
                            LogUtils.logDebug(DeviceUtils.getLogPrefix(mContext)+" Failed to query inventory while aInventoryPurchaseCallback == null: " + result);
                        }

                        LogUtils.logDebug(DeviceUtils.getLogPrefix(mContext)+" Failed to query inventory: " + result);

                        return;
                    }

                    LoggerProvider.getLogger().debug("InAppPurchaseManager",
                            "Query inventory was successful, verifying confirmation id's ");
                    final List<PurchaseItem> missingPurchases = new ArrayList();
                    ArrayList<Product> products = AdNewsDatabase.getInstance().getProducts();
                    // All database writes for restored products happen inside one transaction.
                    AdNewsDatabase.getInstance().runInTransaction(new Runnable() {
                        @Override
                        public void run() {
                            for (Product product : products) {
                                if (inventory == null || product == null) continue;
                                Purchase purchase = inventory.getPurchase(product.getGoogleId());

                                // A buying time of 0 means no purchase is recorded locally. Such a
                                // product with a store purchase is marked owned, stamped with the
                                // purchase time, and queued to send. The next query sees a nonzero
                                // time and skips it, so it is not sent twice.
                                if (purchase != null && AdNewsDatabase.getInstance().getProductBuyingTime(product.getProductId())  == 0) {

                                    AdNewsDatabase.getInstance().markProductPurchased(product.getProductId(), purchase.getConfirmationId());
                                    AdNewsDatabase.getInstance().setProductBuyingTime(product.getProductId(), purchase.getPurchaseTime());

                                    missingPurchases.add(new PurchaseItem(product.getProductId(), purchase.getConfirmationId(), purchase.getSignature(), getPayload(purchase.getDeveloperPayload())));

                                    if (callback != null) {
                                        callback.onPurchased(product.getProductId(), false, purchase.getSku());
                                    }
                                }
                            }
                        }
                    });


                    // Restored records are sent with flag false, unlike the true used for
                    // purchases from the flow.
                    if (!missingPurchases.isEmpty()) {
                        LoggerProvider.getLogger().debug("InAppPurchaseManager",
                                "Products map to send to server: " + missingPurchases.toString());
                        /**
                         * Scheduling add purchase request to backend server.
                         */
                        SystemUtils2.startAddPurchase(mContext, missingPurchases, false);
                        SystemUtils2.scheduleGetProductsAlarm(300000);

                        LogUtils.logDebug("InAppPurchaseManager: purchaseOwnedInventoryItems : onQueryInventoryFinished: missing SKUs: " + missingPurchases.toString());
                    }


                    // Reached only on the success path, since the failure branch returns before
                    // this point.
                    if(mIabHelper != null) {
                        mIabHelper.endAsyncOperation();
                    }


                    LoggerProvider.getLogger().debug("InAppPurchaseManager",
                            "Initial inventory query finished; enabling main UI.");
                }
            }
        });

        // Absolute time of now plus 86,400,000 ms, which is 24 hours later.
        AlarmHandler.getInstance().fireRetryGetProducts(System.currentTimeMillis() + 86400000L);
    }

    /**
     * Queues the purchase and starts its flow only if the queue was empty beforehand; otherwise
     * the finish listener launches it later, and the payload given here is not used. Without
     * setupIabHelper the request is logged and dropped, and the callback is never called.
     */
    public void startPurchase(Activity activity, String skuString, int requestCode, PurchaseCallback callback, String mPayload) {
        PendingPurchase pendingPurchase = new PendingPurchase(skuString, requestCode, callback, activity);

        if (mPurchasePendingQueue != null) {
            boolean wasPurchasePendingQueueEmpty = mPurchasePendingQueue.isEmpty();
            mPurchasePendingQueue.add(pendingPurchase);

            if (wasPurchasePendingQueueEmpty) {
                startInAppPurchase(activity, skuString, requestCode, mPayload);
            }
        } else {
            LoggerProvider.getLogger().debug("InAppPurchaseManager", "startPurchase: mPurchasePendingQueue is null");
            LogUtils.logDebug(DeviceUtils.getLogPrefix(mContext.getApplicationContext())+ " Problem in startPurchase: mPurchasePendingQueue is null.");
        }
    }

    /**
     * Launches the store purchase flow through the helper, and the outcome arrives at
     * mPurchaseFinishedListener.
     */
    private void startInAppPurchase(final Activity activity, final String skuString, final int requestCode, String mPayload) {
        LoggerProvider.getLogger().debug("InAppPurchaseManager", "doStartInAppPurchase ");
        String payload = "";

        payload = getDeveloperPayload(payload, mPayload);

        mIabHelper.launchPurchaseFlow(activity, skuString, requestCode, mPurchaseFinishedListener, payload);
    }

    /**
     * Returns the caller-supplied payload as it is; the first argument has no effect on the
     * result.
     */
    private String getDeveloperPayload(String payload, String mPayload) {
        return mPayload;
    }

    private String getPayload(String payload) {
        return payload;
    }

    /**
     * Records a purchase without going through the store. It marks the sku owned under a fixed
     * confirmation id, sends it with an empty signature and flag true, and reports success. Unlike
     * real purchases, the sku is used directly as the product id.
     */
    public void testPurchase(final String sku, final PurchaseCallback callback, String payload) {
        LoggerProvider.getLogger().debug("InAppPurchaseManager", "Purchase test method");

            AdNewsDatabase.getInstance().markProductPurchased(sku, "12999763169054705758.1306644104927323");

            List<PurchaseItem> lProducts = new ArrayList<>();
            lProducts.add(new PurchaseItem(sku, "12999763169054705758.1306644104927323", "", payload));
            SystemUtils2.startAddPurchase(mContext, lProducts, true);

            callback.onPurchased(sku, true, sku);

    }

    /**
     * Queries the inventory, then handles each database product in turn. The callback runs once
     * per product: onConsumed after each consume finishes, or onConsumeFailed for each product not
     * owned, so a single run can report both.
     */
    public void consumeOwnedInventory(final ConsumeCallback callback) {
        mIabHelper.queryInventoryAsync(new BillingHelper.QueryInventoryListener() {
            @Override
            public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                LoggerProvider.getLogger().debug("InAppPurchaseManager", "mGotInventoryListenerMainForConsumption -> Query inventory finished.");

                if (mIabHelper == null) {
                    return;
                }

                // Is it a failure?
                if (result.isFailure()) {

                    callback.onConsumeFailed(DeviceUtils.getLogPrefix(mContext)+ " Failed to query inventory: " + result);
                    LogUtils.logDebug(DeviceUtils.getLogPrefix(mContext)+" Failed to query inventory: " + result);
                    return;
                }

                ArrayList<Product> products = AdNewsDatabase.getInstance().getProducts();
                for (Product product : products) {
                    Purchase productPurchase = inventory.getPurchase(product.getGoogleId());

                    String resultString;
                    // A product counts as owned when the store has a purchase for it and that
                    // purchase passes isPurchaseVerified.
                    boolean ownItem = productPurchase != null && isPurchaseVerified(productPurchase);

                    if (productPurchase != null) {
                        resultString = "User owns: " + (ownItem ? "User Owns " + productPurchase.getSku() : "User Doesn't Own" + productPurchase.getSku());
                    } else {
                        resultString = "No product owned";
                    }

                    if (ownItem) {
                        mIabHelper.consumeAsync(productPurchase, new BillingHelper.ConsumeFinishedListener() {
                            @Override
                            public void onConsumeFinished(Purchase purchase, BillingResult result) {

                                // onConsumed is called whatever result the consume returns.
                                callback.onConsumed();

                                LogUtils.logDebug(DeviceUtils.getLogPrefix(mContext)+ " Item was consumed");
                            }
                        });
                    } else {
                        callback.onConsumeFailed("productPurchase is null, resultString:" + resultString);
                        LogUtils.logDebug(DeviceUtils.getLogPrefix(mContext)+ resultString);
                    }

                    LoggerProvider.getLogger().debug("InAppPurchaseManager", resultString);
                }
                if (mIabHelper != null) {
                    mIabHelper.endAsyncOperation();
                }


                LoggerProvider.getLogger().debug("InAppPurchaseManager",
                        "Initial inventory query finished;");
            }
        });
    }

    /**
     * Calls the helper directly, so setupIabHelper must have run first.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    // No signature check is done; every purchase is accepted.
    private boolean isPurchaseVerified(Purchase purchase) {
        return true;
    }

    /**
     * Releases the helper and drops the queue, so later startPurchase calls are only logged. The
     * helper reference itself stays set.
     */
    public void dispose() {
        if (mIabHelper != null) {
            mIabHelper.dispose();
            mPurchasePendingQueue = null;
        }
    }

}
