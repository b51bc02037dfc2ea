/*
 * Receives theme-change confirmations and apply, purchase and progress events from StoreTheme.
 * getActivity2 supplies the activity used for purchases and UI posting, and may return null.
 */
package com.melbenex.mobi.classes.themes;

import android.app.Activity;

import com.melbenex.mobi.process.ProgressListener;

public interface ThemeCallback extends ProgressListener {

    boolean confirmThemeChange(String oldTheme, String newTheme);

    void onThemeApplied(String oldTheme, String newTheme, boolean result);
    void onPurchased(String productId);
    void onPurchaseFailed(String productId, String error);

    Activity getActivity2();
}
