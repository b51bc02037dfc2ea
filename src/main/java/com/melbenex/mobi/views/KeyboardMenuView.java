/*
 * Builds the keyboard's slide-in grid menu as one shared view: the first getInstance call reads
 * the item list from a stored JSON preference, turns each entry into a menu item and hands the
 * ordered list to an adapter. Dragging moves the menu sideways by changing its left margin, which
 * is kept at or below zero. On release the view tells the input method whether to open or close,
 * and slideTo and applyOpenState move it to its final place. onInterceptTouchEvent and
 * onTouchEvent share the touch-tracking fields, so a drag that starts over an item is taken over
 * by this view once it moves far enough.
 */
package com.melbenex.mobi.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.melbenex.mobi.AppResources.DrawableRes;
import com.melbenex.mobi.AppResources.LayoutRes;
import com.melbenex.mobi.AppResources.StringIds;
import com.melbenex.mobi.KeyboardSettings;
import com.melbenex.mobi.LatinIME;
import com.melbenex.mobi.LatinIMESettings;
import com.melbenex.mobi.activities.ActStore;
import com.melbenex.mobi.activities.preferences.InputLanguageSelection;
import com.melbenex.mobi.flavor.FeedWidgetHelper;
import com.melbenex.mobi.prefs.PrefDefaults;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.CompatUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardMenuView extends GridView {
    // keyboard menu view common variables
    private static KeyboardMenuView instance;
    private KeyboardSettings keyboardManager;
    private Context context;
    public View menuView;
    public ViewGroup container;
    private LatinIME latinIME;
    private boolean keyboardMenuOpen = false;
    //init Variables
    private List<KeyboardMenuItem> menuItems;
    /**
     * Raw screen X of the previous touch sample, used to turn each move into a delta.
     */
    private int lastTouchX;
    /**
     * Left margin before the latest move, compared with the current margin on release to tell
     * which way the last drag went.
     */
    private int lastLeftMargin;
    private int dragDelta;

    private KeyboardMenuView(Context context) {
        super(context);
    }

    /**
     * Arguments after the first call are ignored, so the menu stays bound to the first context and
     * input method it was given.
     */
    public static KeyboardMenuView getInstance(Context context, LatinIME latinIME) {
        if (instance == null) {
            instance = new KeyboardMenuView(context);
            instance.init(context, latinIME);
        }
        return instance;
    }

    private void init(Context context, LatinIME latinIME) {
        instance.keyboardManager = KeyboardSettings.getInstance();
        instance.context = context;
        instance.latinIME = latinIME;
        instance.container = keyboardManager.getKeyboardContainer();
        instance.menuView = this;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.layout_keyboard_menu, null);

        // Each value in this JSON is an object with a menuItemId naming a MenuItemId constant and
        // a location giving the index it wants in the grid.
        String keyboardMenuItemsJson = TrayPreferences.INSTANCE.getString("keyboardMenuItems", PrefDefaults.keyboardMenuItems);
        menuItems = new ArrayList<KeyboardMenuItem>();
        /*inserting items at the location given for each item in keyboardMenuItemsJson - helps in ordering*/
        try {
            JSONObject jsonObject = new JSONObject(keyboardMenuItemsJson);
            // Keys come in the JSONObject's own order, so location, not key order, sets placement:
            // a location no larger than the current size is inserted there and pushes later items
            // back, and any larger one is appended. Example: with two items held, location 5 goes
            // to index 2, then a later location 0 goes to the front.
            for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                JSONObject itemJson = jsonObject.getJSONObject(key);
                KeyboardMenuItem menuItem = createMenuItem(MenuItemId.valueOf(itemJson.getString("menuItemId")));
                int itemPosition = itemJson.getInt("location");
                if (itemPosition <= menuItems.size()) {
                    menuItems.add(itemPosition, menuItem);
                } else {
                    menuItems.add(menuItem);
                }
            }
        } catch (JSONException ex) {
            LogUtils.logException("KeyboardMenuView", ex);
        }
        instance.setAdapter(new KeyboardMenuAdapter(this.context, menuItems));

        // set theme background
        CompatUtils.setViewBackground(this,
                ThemeResources.getDrawable("keyboard_menu_background_shape.xml"));

        setNumColumns(3);
        setColumnWidth(2);
        setPadding((int) ThemeResources.getDimension("keyboard_menu_padding_start"),
                (int) ThemeResources.getDimension("keyboard_menu_padding_top"),
                (int) ThemeResources.getDimension("keyboard_menu_padding_end"),
                (int) ThemeResources.getDimension("keyboard_menu_padding_bottom"));

    }

    /**
     * Maps an id to its title, icon, target and flags; an id that matches no case gives null.
     */
    public KeyboardMenuItem createMenuItem(MenuItemId menuItemId) {
        KeyboardMenuItem menuItem = null;
        switch (menuItemId) {
            case HELP:
                menuItem = new KeyboardMenuItem(StringIds.support_redirect, DrawableRes.icon_settings_support,
                        "preference_screen_support", true, false);
                break;
            case FEED:
                menuItem = new KeyboardMenuItem(StringIds.keyboard_menu_item_feed,
                        DrawableRes.keyboard_menu_item_feed_icon,
                        FeedWidgetHelper.getFeedActivityClass(), true, false);
                break;
            case SETTINGS:
                menuItem = new KeyboardMenuItem(StringIds.keyboard_menu_item_settings,
                        DrawableRes.keyboard_menu_item_settings_icon,
                        LatinIMESettings.class, true, false);
                break;
            case STORE:
                /* check if store is enabled from preferences, otherwise disable it */
                boolean canTryoutStore = TrayPreferences.INSTANCE.getBoolean("enableStore", PrefDefaults.storeEnabled);
                if (SystemUtils2.isDebugDeviceRegistered()) {
                    canTryoutStore = true;
                }

                /* special background flag for the store item */
                boolean shouldMakeStoreMenuIconGrey =
                        TrayPreferences.INSTANCE.getBoolean("isSpecialBackgroundStore", PrefDefaults.storeSpecialBackground);

                menuItem = new KeyboardMenuItem(StringIds.keyboard_menu_item_store,
                        DrawableRes.keyboard_menu_item_store_icon,
                        ActStore.class, canTryoutStore, shouldMakeStoreMenuIconGrey);
                break;
            case AUTOCORRECT:
                menuItem = new KeyboardMenuItem(StringIds.keyboard_menu_item_autocorrect,
                        DrawableRes.keyboard_menu_item_autocorrect_icon,
                        "preference_screen_key_behavior", true, false);
                break;
            case PREDICTION:
                menuItem = new KeyboardMenuItem(StringIds.keyboard_menu_item_word_prediction,
                        DrawableRes.keyboard_menu_item_prediction_icon,
                        "preference_screen_word_suggestion", true, false);
                break;
            case LANGUAGES:
                menuItem = new KeyboardMenuItem(StringIds.keyboard_menu_item_languages,
                        DrawableRes.keyboard_menu_item_languages_icon,
                        InputLanguageSelection.class, true, false);
                break;
            case EXTERNAL_VENDOR:
                // Uses the constructor that takes a URL, read from string resources through the
                // context saved in init.
                menuItem = new KeyboardMenuItem(StringIds.keyboard_menu_item_external_vendor,
                        DrawableRes.keyboard_menu_item_external_vendor_icon,
                        true, false,
                        context.getResources().getString(StringIds.external_vendor_url));
                break;
            case LITE_BLANK:
                // Passes false where most items pass true, which is the same argument the store
                // item gets when it is not available.
                menuItem = new KeyboardMenuItem(StringIds.lite_blank,
                        DrawableRes.lite_blank,
                        "", false, false);
                break;
            default:
                break;
        }
        return menuItem;
    }

    public LatinIME getLatinIME() {
        return latinIME;
    }

    /**
     * Slides horizontally over 300 ms; setFillAfter keeps the view drawn at toXDelta after the
     * animation ends, and the input method receives its callbacks.
     */
    public void slideTo(int fromXDelta, int toXDelta) {
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        animation.setDuration(300);
        animation.setAnimationListener(instance.latinIME);
        animation.setFillAfter(true);
        this.startAnimation(animation);
    }

    public boolean isKeyboardMenuOpen() {
        return keyboardMenuOpen;
    }

    public void setKeyboardMenuOpen(boolean keyboardMenuOpen) {
        this.keyboardMenuOpen = keyboardMenuOpen;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The cast requires the menu to sit in a FrameLayout parent.
        FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) this.getLayoutParams();

        final int X = (int) ev.getRawX();
        // Masking strips the pointer index, so actions from secondary pointers are matched too.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) ev.getRawX();
                break;

            case MotionEvent.ACTION_UP:
                // On release the menu opens if the last move went right (the margin grew) or at
                // most a quarter of its width is hidden. Example: with width 400, a margin of -90
                // is not below -100, so it opens; a margin of -150 after a leftward move closes
                // it.
                if (this.lastLeftMargin < parms.leftMargin || parms.leftMargin >= -this.getWidth() / 4)
                    instance.latinIME.setMenuOpen(true);
                else
                    instance.latinIME.setMenuOpen(false);
                lastLeftMargin = parms.leftMargin;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                dragDelta = X - lastTouchX;
                lastLeftMargin = parms.leftMargin;
                lastTouchX = X;
                // The margin follows the finger, and any result above 0 is set to 0, so the menu
                // never moves right of its open position. Example: margin -20 and a move of +50
                // give 30, stored as 0.
                int newLeftMargin = lastLeftMargin + dragDelta;
                parms.leftMargin = newLeftMargin > 0 ? 0 : newLeftMargin;
                this.setLayoutParams(parms);
                break;
        }
        invalidate();
        // Every event is consumed, so the rest of the gesture stays with the menu.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean interceptTouch = false;
        FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) this.getLayoutParams();

        final int X = (int) ev.getRawX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) ev.getRawX();
                break;

            case MotionEvent.ACTION_MOVE:
                dragDelta = X - lastTouchX;
                lastLeftMargin = parms.leftMargin;
                lastTouchX = X;
                int newLeftMargin = lastLeftMargin + dragDelta;
                parms.leftMargin = newLeftMargin > 0 ? 0 : newLeftMargin;
                this.setLayoutParams(parms);
                // Because of the clamp at 0, pushing right while already fully open changes
                // nothing and is never intercepted.
                if (Math.abs(parms.leftMargin - lastLeftMargin) > 5)
                    interceptTouch = true;
                break;
        }
        return interceptTouch;
    }

    /**
     * Snaps the menu fully shown (margin 0) or hidden just past the left edge (margin minus its
     * width) from the stored open flag; does nothing before layout params exist.
     */
    public void applyOpenState() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
        if (lp != null) {
            lp.leftMargin = isKeyboardMenuOpen() ? 0 : -getWidth();
            lp.rightMargin = 0;
            this.setLayoutParams(lp);
        }
    }
}
