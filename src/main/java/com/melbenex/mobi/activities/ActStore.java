/*
 * Store landing screen: when the showStoreWelcomeScreen preference is set, it fills a welcome
 * layout with a background image, a banner and category entries read from stored JSON; otherwise
 * it opens ActThemes and closes itself. Image URLs come from TrayPreferences, with PrefDefaults
 * drawables when no URL is stored, and are loaded through Glide. Each JSON category's menuItemId,
 * enabled and location fields become a StoreMenuItemView through createMenuItem. The loaded
 * background bitmap is kept in a field so it can be recycled when replaced and in onDestroy.
 */
package com.melbenex.mobi.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.activities.themes.ActThemes;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.analytics.ScoreEvent;
import com.melbenex.mobi.analytics.ga.EventCategory;
import com.melbenex.mobi.analytics.ga.StoreAction;
import com.melbenex.mobi.prefs.PrefDefaults;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.CompatUtils;
import com.melbenex.mobi.utils.KeyboardAnalytics;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.views.KeyboardMenuItem;
import com.melbenex.mobi.views.MenuItemType;
import com.melbenex.mobi.views.StoreMenuItemView;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ActStore extends TrackingActivity {

    private EventManager analytics;
    /**
     * Last bitmap delivered to backgroundTarget; it is recycled when a newer one arrives and in
     * onDestroy.
     */
    private Bitmap backgroundBitmap;
    private SimpleTarget<Bitmap> backgroundTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAnalytics();

        setContentView(AppResources.LayoutRes.lo_act_store);

        Bundle extras = getIntent().getExtras();
        // The store-opened event is tracked only when the launching intent carries a non-empty
        // storeOpenFrom source.
        if (extras != null) {
            String fromSource = extras.getString("storeOpenFrom", "");
            if (!fromSource.equals("") && (analytics != null)) {
                analytics.trackEvent(EventCategory.GA_CAT_STORE, StoreAction.GA_ACT_STORE_OPENED,
                        KeyboardAnalytics.buildEventJson("Source", fromSource),
                        KeyboardAnalytics.getEventScore(ScoreEvent.SCORE_STORE_OPENED));
            }
        }

        if (TrayPreferences.INSTANCE.getBoolean("showStoreWelcomeScreen", false)) {
            final LinearLayout welcomeLayout = (LinearLayout) findViewById(AppResources.IdRes.lolinActStore);
            KiboApplication kiboApp = KiboApplication.getInstance();

            // invalidUrl is the default that marks a missing stored URL, in which case the default
            // background drawable is used.
            String backgroundUrl = TrayPreferences.INSTANCE.getString("backgroundUrl", "invalidUrl");
            if (backgroundUrl.equals("invalidUrl")) {
                CompatUtils.setViewBackground(welcomeLayout, PrefDefaults.storeWelcomeBackground);
            } else {
                backgroundTarget = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                        CompatUtils.setViewBackground(welcomeLayout, new BitmapDrawable(getResources(), resource));
                        if (backgroundBitmap != null) {
                            backgroundBitmap.recycle();
                            backgroundBitmap = null;
                        }
                        backgroundBitmap = resource;
                    }
                };

                // Loaded with the application context and without Glide's memory cache, so the
                // bitmap kept in backgroundBitmap comes from a fresh load.
                Glide.with(kiboApp)
                        .load(backgroundUrl)
                        .asBitmap()
                        .skipMemoryCache(true)
                        .into(backgroundTarget);
            }

            ImageView bannerView = (ImageView) findViewById(AppResources.IdRes.imgWelcomeToStore);
            String bannerUrl = TrayPreferences.INSTANCE.getString("bannerUrl", "invalidUrl");
            if (bannerUrl.equals("invalidUrl")) {
                bannerView.setImageDrawable(PrefDefaults.storeWelcomeBanner);
            } else {

                Glide.with(kiboApp)
                        .load(bannerUrl)
                        .placeholder(PrefDefaults.storeWelcomeBanner)
                        .into(bannerView);
            }

            LinearLayout categoriesLayout = (LinearLayout) findViewById(AppResources.IdRes.lolinStoreCategories);
            JSONObject categories;

            // Falls back to PrefDefaults.storeCategories when no category JSON is stored.
            String menuCategoriesJson = TrayPreferences.INSTANCE.getString("storeMenuCategories", PrefDefaults.storeCategories);

            try {
                categories = new JSONObject(menuCategoriesJson);
                Iterator<String> keys = categories.keys();
                JSONObject cat;
                MenuItemType type;
                // menuSize counts every category, including entries skipped later, and is passed
                // to each view.
                int location, menuSize = categories.length();
                StoreMenuItemView menuItemView;
                KeyboardMenuItem kbMenuItem;
                while (keys.hasNext()) {
                    cat = categories.getJSONObject(keys.next());
                    try {
                        // An unknown menuItemId skips only that entry; any JSON error ends the
                        // whole loop through the outer catch, keeping the views already added.
                        type = MenuItemType.valueOf(cat.getString("menuItemId"));
                    } catch (IllegalArgumentException ex) {
                        continue;
                    }
                    kbMenuItem = createMenuItem(type, cat.getBoolean("enabled"));
                    menuItemView = new StoreMenuItemView(this, kbMenuItem, menuSize);
                    location = cat.getInt("location");
                    // An index up to the current child count inserts there, a larger one appends:
                    // with 2 children, location 1 inserts between them and location 5 goes last.
                    if (location <= categoriesLayout.getChildCount()) {
                        categoriesLayout.addView(menuItemView, location);
                    } else {
                        categoriesLayout.addView(menuItemView);
                    }
                }
            } catch (JSONException e) {
                LogUtils.logException("Store", e);
            }
        } else {
            // Without the welcome flag the store goes straight to themes, and finish removes this
            // screen from the back stack.
            startActivity(new Intent(this, ActThemes.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Recycles the last background bitmap before the activity is destroyed.
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Maps THEMES and COOL_STUFF to menu items with their string and icon resources, both opening
     * ActThemes; any other type returns null.
     */
    public KeyboardMenuItem createMenuItem(MenuItemType type, boolean enabled) {
        KeyboardMenuItem menuItem = null;

        switch (type) {
            case THEMES:
                menuItem = new KeyboardMenuItem(AppResources.StringIds.store_themes, AppResources.DrawableRes.store_welcome_icon_themes, ActThemes.class, enabled, false);
                break;
            case COOL_STUFF:
                menuItem = new KeyboardMenuItem(AppResources.StringIds.store_stickers, AppResources.DrawableRes.store_welcome_icon_cool_stuff, ActThemes.class, enabled, false);
                break;
        }

        return menuItem;
    }

    private void initAnalytics() {
        analytics = EventManager.getInstance(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
