/*
 * Models one theme shown in the store list and decides what a tap on it does. Each instance holds
 * catalogue data, preview images loaded through Glide, and pricing and ownership state. handleTap
 * uses the lock state, then either the pricing or the download state, to choose between
 * purchasing, applying, resuming a download and validating before downloading. Download state is
 * read live from ThemeDownloader for this theme id, except for an installed theme, which always
 * counts as downloaded. Purchase and validation results are saved to AdNewsDatabase, and callbacks
 * reach the UI through a ThemeCallback held by weak reference.
 */
package com.melbenex.mobi.classes.themes;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melbenex.mobi.activities.themes.ActThemes;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.StoreAction;
import com.melbenex.mobi.core.HashLookup;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.process.DownloadError;
import com.melbenex.mobi.process.DownloadStatus;
import com.melbenex.mobi.process.ThemeDownloader;
import com.melbenex.mobi.utils.DeviceUtils;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.ThemeSwitcher;
import com.melbenex.mobi.utils.billing.ConsumeCallback;
import com.melbenex.mobi.utils.billing.InAppPurchaseManager;
import com.melbenex.mobi.utils.billing.PurchaseCallback;
import com.melbenex.mobi.utils.request.server.GetProductsUrlRequest;
import com.melbenex.mobi.utils.network.requests.ResultListener;
import com.melbenex.mobi.AppResources;

import java.lang.ref.WeakReference;

public class StoreTheme {

    /**
     * Shared fallback bitmaps are decoded once in the static block. The small one also sets the
     * aspect ratio reported for every theme.
     */
    private static Bitmap smallDefaultPreview = null;
    private static Bitmap bigDefaultPreview = null;

    private final String themeId;

    private String productId;

    private String title;
    private String description;
    /**
     * The product status, whose lock state decides whether a tap purchases or downloads and
     * applies. It is replaced after a successful purchase and by markBuyable.
     */
    private ProductStatus pricing;
    private int position;
    private String smallPreviewUrl;
    private String bigPreviewUrl;
    private Bitmap smallPreview;
    private Bitmap bigPreview;
    private double price;
    private double rating;
    private String category;

    /**
     * Empty when the last server validation passed or none has run; otherwise it holds "invalid"
     * or "error". A non-empty value makes getDownloadProgress report an error and stops the
     * download from starting.
     */
    private String validationState;

    /**
     * Set in the constructor when this theme is the one currently active. ThemeItemDecoration uses
     * it to frame that item.
     */
    private boolean owned;

    /**
     * In this code only the built-in classic theme is installed. It forces the DONE and DOWNLOADED
     * states and keeps the theme's shared bitmaps from being recycled.
     */
    private boolean installed;
    /**
     * Lets isUsable accept a theme that is not downloaded. It stays true unless setAvailable
     * clears it.
     */
    private boolean available;

    /**
     * Set once Glide reports the small preview as loaded. isPreviewReady relies on it when no
     * bitmap is held.
     */
    private boolean imageLoaded;

    private String priceText;

    /**
     * Zero means the time has not been stamped yet. validateAndDownload stamps it on the first
     * download, and markBuyable resets it to zero.
     */
    private long purchaseTime;

    private final EventManager analytics;

    static {
        Resources resources = KiboApplication.getInstance().getResources();

        BitmapFactory.Options options = new BitmapFactory.Options();

        smallDefaultPreview = BitmapFactory.decodeResource(resources, AppResources.DrawableRes.theme_store_preview_small_default);
        bigDefaultPreview = BitmapFactory.decodeResource(resources, AppResources.DrawableRes.theme_store_preview_big_default, options);
    }

    public StoreTheme(String themeId, String productId, String title,
                      String description, ProductStatus status,
                      int position, String smallPreviewUrl,
                      String bigPreviewUrl, double rating, double price, String category, long purchaseTime) {
        this.themeId = themeId;

        this.productId = productId;

        this.title = title;
        this.description = description;
        this.pricing = status;
        this.position = position;
        this.smallPreviewUrl = smallPreviewUrl;
        this.bigPreviewUrl = bigPreviewUrl;
        this.smallPreview = null;
        this.bigPreview = null;
        this.price = price;
        this.rating = rating;
        this.category = category;
        this.validationState = "";

        this.imageLoaded = false;
        this.priceText = "";

        this.purchaseTime = purchaseTime;

        this.owned = this.themeId.equals(ThemeSwitcher.getCurrentThemeName());
        this.installed = false;
        this.available = true;

        analytics = EventManager.getInstance(KiboApplication.getInstance());
    }

    public void setAvailable(boolean value) {
        this.available = value;
    }

    private void markInstalled() {
        installed = true;
    }

    /**
     * Frees the held preview bitmaps unless the theme is installed. The classic theme's bitmaps
     * are static and shared by every classic instance, so recycling them would break later
     * instances. Images loaded by Glide are not held in these fields and are left alone.
     */
    public void recycleBitmaps() {
        if (!installed) {
            if (smallPreview != null) {
                smallPreview.recycle();
            }
            if (bigPreview != null) {
                bigPreview.recycle();
            }
        }
    }

    /**
     * Shows the held bitmap directly if there is one. Otherwise it loads the URL through Glide
     * with the default placeholder, bypassing the memory cache. The callback runs only after a
     * successful Glide load, never on failure or when the held bitmap is used. Nothing happens
     * when both the bitmap and the URL are null.
     */
    public void loadSmallPreview(ImageView view, final Runnable callback) {
        if (smallPreview != null) {
            view.setImageBitmap(smallPreview);
        } else if (smallPreviewUrl != null) {
            Glide.with(KiboApplication.getInstance())
                    .load(Uri.parse(smallPreviewUrl))
                    .placeholder(AppResources.DrawableRes.theme_store_preview_small_default)
                    .skipMemoryCache(true)
                    .listener(new com.bumptech.glide.request.RequestListener<Uri, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Uri model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves it to Glide to update the target as usual.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, Uri model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Recorded so isPreviewReady can treat the preview as present even
                            // though no bitmap is held.
                            imageLoaded = true;
                            if (callback != null) {
                                callback.run();
                            }
                            return false;
                        }
                    }).into(view);
        }
    }

    /**
     * Uses the same strategy as the small preview, but with no completion callback and no loaded
     * flag.
     */
    public void loadBigPreview(ImageView view) {
        if (bigPreview != null) {
            view.setImageBitmap(bigPreview);
        } else if (bigPreviewUrl != null) {
            Glide.with(KiboApplication.getInstance())
                    .load(Uri.parse(bigPreviewUrl))
                    .placeholder(AppResources.DrawableRes.theme_store_preview_big_default)
                    .skipMemoryCache(true)
                    .into(view);

        }
    }

    private static Bitmap getSmallDefaultPreview() {
        return smallDefaultPreview;
    }

    /**
     * The ratio comes from the shared default small preview, not the theme's own image, so every
     * item gets the same value. For example, a 300×200 default gives 1.5.
     */
    public float getPreviewAspectRatio() {
        Bitmap example = getSmallDefaultPreview();
        return (float) example.getWidth() / example.getHeight();
    }

    public String getThemeId() {
        return themeId;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        synchronized (this) {
            return title;
        }
    }

    public String getDescription() {
        return description;
    }

    public ProductStatus getPricing() {
        synchronized (this) {
            return pricing;
        }
    }

    public LockState getLockState() {
        synchronized (this) {
            return pricing.getLockState();
        }
    }

    public boolean isOwned() {
        synchronized (this) {
            return owned;
        }
    }

    public void setOwned(boolean owned) {
        synchronized (this) {
            this.owned = owned;
        }
    }

    public String getPriceText() {
        synchronized (this) {
            return priceText;
        }
    }

    /**
     * Ignored for free themes, so they keep an empty price text. For BUYABLE themes,
     * isPreviewReady waits until this text is non-empty.
     */
    public void setPriceText(String priceText) {
        synchronized (this) {
            if (pricing == ProductStatus.FREE)
                return;
            this.priceText = priceText;
        }
    }

    /**
     * An installed theme is DOWNLOADED without asking the downloader. Otherwise the downloader's
     * status for this theme id decides: DONE maps to DOWNLOADED, any active status to DOWNLOADING,
     * and everything else to NOT_DOWNLOADED.
     */
    public DownloadState getDownloadState() {
        if (installed) {
            return DownloadState.DOWNLOADED;
        } else {
            DownloadStatus status = ThemeDownloader.getInstance().newRequest(themeId).requestState().getStatus();
            if (status == DownloadStatus.DONE) {
                return DownloadState.DOWNLOADED;
            } else if (status.isActive()) {
                return DownloadState.DOWNLOADING;
            } else {
                return DownloadState.NOT_DOWNLOADED;
            }
        }
    }

    /**
     * Checked in this order: an installed theme gives a default DownloadError, a failed validation
     * gives DownloadError(1), and otherwise the downloader's progress is returned.
     * validateAndDownload passes this value to onError.
     */
    public DownloadError getDownloadProgress() {
        return installed ? new DownloadError() :
                (!validationState.isEmpty() ? new DownloadError(1) :
                        ThemeDownloader.getInstance().newRequest(themeId).requestState().getProgress());
    }

    public DownloadStatus getDownloadStatus() {
        return installed ? DownloadStatus.DONE : ThemeDownloader.getInstance().newRequest(themeId).requestState().getStatus();
    }

    /**
     * Starts the downloader request with the callback as listener unless the download is already
     * DONE. An installed theme always counts as DONE, so nothing starts for it.
     */
    public void addDownloadListener(ThemeCallback callback) {
        if (getDownloadStatus() != DownloadStatus.DONE) {
            ThemeDownloader.getInstance().newRequest(themeId).start(callback);
        }
    }

    public int getPosition() {
        synchronized (this) {
            return position;
        }
    }

    public double getPrice() {
        return price;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * Builds the built-in default theme: free, at position 0, with no preview URLs and a purchase
     * time of 1. Its icon and preview are decoded once into static fields and shared by every
     * instance. Marking it installed makes it report DOWNLOADED and keeps recycleBitmaps from
     * freeing the shared bitmaps.
     */
    public static StoreTheme createClassicTheme() {
        KiboApplication application = KiboApplication.getInstance();
        String name = ThemeSwitcher.getDefaultThemeName(application);
        StoreTheme theme = new StoreTheme(name, name, name, "Default description", ProductStatus.FREE, 0, null, null, 0, 0, null, 1);

        Resources resources = KiboApplication.getInstance().getResources();
        if (classicIcon == null) {
            classicIcon = BitmapFactory.decodeResource(resources, AppResources.DrawableRes.classic_theme_icon);
        }
        theme.smallPreview = classicIcon;
        if (classicPreview == null) {
            classicPreview = BitmapFactory.decodeResource(resources, AppResources.DrawableRes.classic_theme_preview);
        }
        theme.bigPreview = classicPreview;
        theme.markInstalled();

        return theme;
    }

    /**
     * The preview is ready when a small bitmap is held or Glide has loaded it, and, for BUYABLE
     * themes only, once a price text has arrived. For example, a BUYABLE theme with a loaded image
     * but an empty price text is not ready.
     */
    public boolean isPreviewReady() {
        return (smallPreview != null || imageLoaded) && (pricing != ProductStatus.BUYABLE || !priceText.isEmpty());
    }

    /**
     * A theme is usable when it is marked available or already downloaded. The download state is
     * computed first, so the downloader is queried even when available is true.
     */
    public boolean isUsable() {
        synchronized (this) {
            DownloadState state = getDownloadState();
            return available || state == DownloadState.DOWNLOADED;
        }
    }

    public boolean isReady() {
        synchronized (this) {
            return isUsable();
        }
    }

    private static Bitmap classicIcon = null;
    private static Bitmap classicPreview = null;

    /**
     * Acts only when the device identifier is a key in HashLookup.entries and the callback has an
     * activity. It then consumes the owned in-app inventory, refreshes the theme list whether
     * consumption succeeds or fails, and returns true. Otherwise it does nothing and returns
     * false.
     */
    public boolean ensureLoggedIn(final ThemeCallback callback) {
        String deviceId = DeviceUtils.getDeviceId(KiboApplication.getInstance());
        if (HashLookup.entries.containsKey(deviceId) && callback != null) {
            Activity activity = callback.getActivity2();
            if (activity != null) {
                InAppPurchaseManager.getInstance(activity).consumeOwnedInventory(new ConsumeCallback() {
                    @Override
                    public void onConsumed() {
                        refreshThemeList(callback);
                    }

                    @Override
                    public void onConsumeFailed(String error) {
                        refreshThemeList(callback);
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the hosting activity to refresh on its UI thread. The cast requires the callback's
     * activity to be an ActThemes; a null callback or activity is ignored.
     */
    public void refreshThemeList(ThemeCallback callback) {
        if (callback != null) {
            Activity activity = callback.getActivity2();
            if (activity != null) {
                ((ActThemes) activity).refreshOnUiThread();
            }
        }
    }

    /**
     * Turns the theme back into a paid item and saves both the status and a zero buying time. The
     * next validateAndDownload therefore stamps a fresh purchase time.
     */
    public void markBuyable() {
        pricing = ProductStatus.BUYABLE;
        AdNewsDatabase.getInstance().updateProductStatus(themeId, ProductStatus.BUYABLE.getValue());
        AdNewsDatabase.getInstance().setProductBuyingTime(themeId, 0);
    }

    /**
     * Taps are ignored until isReady is true. A LOCKED theme is then routed by its pricing and an
     * UNLOCKED one by its download state. Values with no case take no action.
     */
    public void handleTap(ThemeCallback callback) {
        if (!isReady()) {
            return;
        }
        // Weak so that pending purchase, validation and download work does not keep the callback
        // and its activity alive; every later use checks for null.
        WeakReference<ThemeCallback> reference = new WeakReference<>(callback);
        LockState lock_state;
        synchronized (this) {
            lock_state = getLockState();
        }
        switch (lock_state) {
            case LOCKED:
                switch (pricing) {
                    case BUYABLE:
                        purchase(reference);
                        break;
                    case APP_EXPIRED:
                        handleAppExpired(reference);
                        break;
                    case SHARE_AND_WIN:
                        handleShareAndWin(reference);
                        break;
                    case SOCIAL_MEDIA_LOGIN:
                        handleSocialMediaLogin(reference);
                        break;
                }
                break;
            case UNLOCKED:
                switch (getDownloadState()) {
                    case DOWNLOADED:
                        applyTheme(reference);
                        break;
                    case DOWNLOADING:
                        resumeDownload(reference);
                        break;
                    case NOT_DOWNLOADED:
                        validateAndDownload(reference);
                        break;
                }
                break;
        }
    }

    /**
     * Skips handleTap's ready and lock checks and goes straight to validation and download.
     */
    public void requestDownload(ThemeCallback callback) {
        WeakReference<ThemeCallback> reference = new WeakReference<>(callback);
        validateAndDownload(reference);
    }

    /**
     * With no callback, the switch goes ahead unconfirmed; a callback can veto it through
     * confirmThemeChange. The switch is skipped when the theme is already current, but
     * onThemeApplied still fires.
     */
    private void applyTheme(WeakReference<ThemeCallback> callback) {
        String oldTheme = ThemeSwitcher.getCurrentThemeName();
        boolean result = true;
        ThemeCallback reference = callback.get();
        if (reference != null) {
            result = reference.confirmThemeChange(oldTheme, themeId);
        }
        if (result) {
            if (!themeId.equals(oldTheme)) {
                ThemeSwitcher.switchToTheme(themeId);
            }
            if (reference != null) {
                reference.onThemeApplied(oldTheme, themeId, true);
            }
        }
    }

    /**
     * Re-attaches the callback to the running download for this theme. The callback may be null if
     * it was already collected.
     */
    private void resumeDownload(WeakReference<ThemeCallback> callback) {
        ThemeDownloader.getInstance().newRequest(themeId).fetch(callback.get(), false);
    }

    /**
     * Stamps and saves the first download time if none is set, reports zero progress, then asks
     * the server to validate the product. The result string sets validationState, and any value
     * other than the three handled ones keeps the previous state. A failure is posted to the UI
     * thread as an error; on success the downloader starts, using the returned signature as its
     * URL.
     */
    private void validateAndDownload(final WeakReference<ThemeCallback> reference) {
        if (purchaseTime == 0) {
            purchaseTime = System.currentTimeMillis();
            AdNewsDatabase.getInstance().setProductBuyingTime(themeId, purchaseTime);
        }

        ThemeCallback callback = reference.get();
        if (callback != null && callback.getActivity2() != null) {
            // Zero progress is reported only when there is an activity to show it.
            callback.onProgress(0, themeId, 0);
        }

        new GetProductsUrlRequest(themeId, new ResultListener() {
            @Override
            public void onResult(final String url, String signature) {
                switch (url) {
                    case "valid":
                        validationState = "";
                        break;
                    case "invalid":
                        validationState = "invalid";
                        break;
                    case "error":
                        validationState = "error";
                        break;
                }

                final ThemeCallback callback = reference.get();
                if (callback != null) {
                    final Activity activity = callback.getActivity2();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked inside the runnable, so it reads the field when the
                                // runnable runs, not when it was posted.
                                if (!validationState.isEmpty()) {
                                    callback.onError(0, themeId, getDownloadProgress());
                                }
                            }
                        });
                    }
                }

                // Runs on the listener's thread, not the UI thread. The reference is read again in
                // case the callback was collected in the meantime.
                if (validationState.isEmpty()) {
                    ThemeDownloader.getInstance().newRequest(themeId).withUrl(signature).fetch(reference.get(), true);
                }
            }
        }).send();
    }

    /**
     * Logs the buy click, then starts the store purchase only if the callback and its activity are
     * still alive. On success the status becomes PURCHASED and is saved with the current time, and
     * the callback is told on the UI thread. On failure the callback is told directly. Both
     * outcomes are tracked.
     */
    private void purchase(final WeakReference<ThemeCallback> reference) {
        if (analytics != null) {
            analytics.trackEvent(EventCategory.GA_CAT_STORE,
                    StoreAction.GA_ACT_THEME_PURCHASE_BUY_BUTTON_CLICKED,
                    KeyboardAnalytics.buildEventJson("themeItemId", getThemeId(), "themeItemTitle", getTitle(), "themeItemPrice", getPriceText()),
                    KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_STORE_BUY_BUTTON_CLICKED));
        }
        ThemeCallback callback = reference.get();
        if (callback != null) {
            Activity activity = callback.getActivity2();
            if (activity != null) {
                // Strong references captured by the purchase listener, which keep the callback and
                // activity alive until the purchase finishes.
                final ThemeCallback callback2 = callback;
                final Activity activity2 = activity;
                // Request code taken from the low 16 bits of the current time
                int requestCode = (int) (System.currentTimeMillis() & 0xFFFF);
                InAppPurchaseManager.getInstance(activity).startPurchase(activity, productId, requestCode, new PurchaseCallback() {
                    @Override
                    public void onPurchased(String productId, boolean consumable, String receipt) {
                        LogUtils.logError("Buyer");
                        pricing = ProductStatus.PURCHASED;
                        AdNewsDatabase.getInstance().updateProductStatus(themeId, ProductStatus.PURCHASED.getValue());
                        purchaseTime = System.currentTimeMillis();
                        AdNewsDatabase.getInstance().setProductBuyingTime(themeId, purchaseTime);
                        activity2.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback2.onPurchased(themeId);
                            }
                        });
                        if(analytics != null){
                            analytics.trackEvent(EventCategory.GA_CAT_STORE,
                                    StoreAction.GA_ACT_THEME_PURCHASE_EVENT,
                                    KeyboardAnalytics.buildEventJson("status", "success", "themeItemId", getThemeId(), "themeItemTitle", getTitle()),
                                    KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_STORE_THEME_PURCHASE_SUCCESSFUL));
                        }
                    }

                    @Override
                    public void onPurchaseFailed(String productId, String error) {
                        callback2.onPurchaseFailed(themeId, error);

                        if(analytics != null){
                            analytics.trackEvent(EventCategory.GA_CAT_STORE,
                                    StoreAction.GA_ACT_THEME_PURCHASE_EVENT,
                                    KeyboardAnalytics.buildEventJson("status", "failed", "themeItemId", getThemeId(), "themeItemTitle", getTitle(),
                                            "errorCode", error),
                                    KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_STORE_THEME_PURCHASE_ERROR));
                        }

                    }
                }, "store");
            }
        }
    }

    private void handleShareAndWin(WeakReference<ThemeCallback> reference) {

    }

    private void handleSocialMediaLogin(WeakReference<ThemeCallback> reference) {

    }

    private void handleAppExpired(WeakReference<ThemeCallback> reference) {

    }
}
