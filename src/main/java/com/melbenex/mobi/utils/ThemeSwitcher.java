package com.melbenex.mobi.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.KeyboardSettings;
import com.melbenex.mobi.LatinIME;
import com.melbenex.mobi.LatinKeyboardView;
import com.melbenex.mobi.classes.billing.Product;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.prefs.PrefDefaults;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.resources.ThemeResources;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers for the active theme. Its name lives in tray preferences under
 * "pref_keyboard_layout_active_themes_name", and its status comes from the themes list in
 * AdNewsDatabase.
 */
public class ThemeSwitcher {

    private static Context appContext;
    private static Resources resources;

    /**
     * Fills the static appContext and resources. getExpirationBannerText reads appContext, so an
     * instance must be built before that call.
     */
    public ThemeSwitcher(Context aContext) {
        ThemeSwitcher.appContext = aContext.getApplicationContext();
        ThemeSwitcher.resources = ThemeSwitcher.appContext.getResources();

    }

    private static String readThemeNamePref(Context ctx) {

        return TrayPreferences.INSTANCE.getString("pref_keyboard_layout_active_themes_name", PrefDefaults.themeBrand);
    }

    /**
     *  this method goes over the themes list and determines if current keyboard theme is expired.
     */
    public static boolean isActiveThemeExpired() {

        boolean isActiveThemeExpired = false;

        //Get Themes list from DB
        String currentThemeName = "";
        ArrayList<Product> themes = AdNewsDatabase.getInstance().getProducts();
        boolean isThemesListEmpty= themes.isEmpty();
        int themeListSize = themes.size();
        currentThemeName = getCurrentThemeName();
        //If themes list is empty the theme is not considered expired.
        if (!isThemesListEmpty) {
            // The reserved name is treated as expired without searching the list, but only when
            // the list is non-empty.
            if (currentThemeName.equalsIgnoreCase("kibo_brand_expired_theme")) {
                isActiveThemeExpired = true;
            }

            else {
                for (int i = 0; i < themeListSize; i++) {
                    //Get current item (current theme)
                    Product mainProduct = themes.get(i);
                    String themeName = mainProduct.getName();//get theme name as set in Themes index.
                    // Status 0 means expired. The flag is overwritten on every pass, so only the
                    // matching entry's status is returned.
                    isActiveThemeExpired = (mainProduct.getStatus() == 0);

                    // The match here is case-sensitive, unlike the reserved-name check above. With
                    // no match the loop falls through to "expired".
                    if (themeName.compareTo(currentThemeName) == 0) {
                        return isActiveThemeExpired; //This is my current theme.
                    }
                }
                // If there is no match we assume theme has expired.
                isActiveThemeExpired = true;
            }
        }
        return isActiveThemeExpired;
    }

    /**
     * Returns true when the active theme has no database row. It returns false when the lookup
     * throws.
     */
    public static boolean isThemeReady(Context ctx) {

        boolean isThemeReady = true;

        // Readiness is read from the DB rather than from the theme files.
        String currentTheme = getActiveThemeKey(ctx); // get the active theme
        Product mainProduct;
        try {
            mainProduct = AdNewsDatabase.getInstance().getProductById(currentTheme);
            if (mainProduct == null) return isThemeReady; //We make assumption that theme is ready
            // Ready only when progress equals percentage and both equal 1. A progress of 0 or a
            // mismatch means not ready.
            if (mainProduct.getProgress() != mainProduct.getPercentage() || mainProduct.getProgress() != 1) {
                isThemeReady = false; //The theme is not ready (considering the progress and percentage)
            }
        } catch (InvocationTargetException e) {
            LogUtils.logException("ThemesSwitcher", e);
            isThemeReady = false;
        }
        return isThemeReady;
    }

    /**
     * Synchronized on the class, so two callers cannot interleave the marker write, read and
     * clear.
     */
    public synchronized static void applyPendingThemeReload(Context context) {

        // hasThemeChanged also writes the active theme name back to its preference.
        boolean isTheme = hasThemeChanged(context);
        boolean isTest=KeyboardSettings.getInstance().isKeyboardViewInitialized();  // is the keyboard view initialized

        if (isTheme) {
            String themeName = getCurrentThemeName();
            // A non-empty "perform_theme_reload_on_next_load" value marks a pending reload.
            TrayPreferences.INSTANCE.getEditor().putString("perform_theme_reload_on_next_load", themeName);
            TrayPreferences.INSTANCE.getEditor().putString("banner_configuration_status", themeName);
        }

        String themeNameAfterReload = SystemUtils2.getStringPreference("perform_theme_reload_on_next_load", "");

        // if the active theme just changed but the keyboard is not loaded yet -> reload the keyboard
        if (!isTest && !themeNameAfterReload.isEmpty()) {
            // Reloads only while the keyboard view is not yet initialized. Clearing the marker
            // afterwards makes it run once; otherwise the marker stays for a later call.
            KeyboardSettings.getInstance().refreshKeyboardView(); //Refresh the keyboard view.
            TrayPreferences.INSTANCE.getEditor().putString("perform_theme_reload_on_next_load", "");
        }
    }

    /**
     * Returns the key of the entry whose name equals the active name exactly. With no match it
     * returns the last entry's key, and an empty list gives null.
     */
    public static String getActiveThemeKey(Context ctx) {
        String keyFound = null;
        ArrayList<Product> themes = AdNewsDatabase.getInstance().getProducts();
        int themeListSize = themes.size();
        String currentThemeName = getCurrentThemeName();
        //Get theme index from DB
        for (int i = 0; i < themeListSize; i++) {
            //Get current item (current theme)
            Product mainProduct = themes.get(i);
            String themeName = mainProduct.getName();//get theme name as set in Themes index.
            keyFound = mainProduct.getKey();
            if (themeName.equals(currentThemeName)) {
                break; //This is my current theme.
            }
        }
        return keyFound; //Return key
    }

    /**
     * Expiration time is taken as seconds (multiplied by 1000). With no match the result is 1 + 1
     * = 2.
     */
    public static long getRemainingHours(Context ctx) {

        long totalTimeRemaining = 1; //Just to make sure we have at least "1 hour"
        long hoursRemaining = 1; //Just to make sure we have at least "1 hour"

        //Get theme index from DB
        ArrayList<Product> themes = AdNewsDatabase.getInstance().getProducts();
        int themeListSize = themes.size();
        String currentThemeName = getCurrentThemeName();
        for (int i = 0; i < themeListSize; i++) {
            //Get current item (current theme)
            Product mainProduct = themes.get(i);
            String themeName = mainProduct.getName();//get theme name as set in Themes index.
            long expirationTime = mainProduct.getExpirationTime();

            if (themeName.compareTo(currentThemeName) == 0) {
                //Time left in milliseconds  = expiration time - current time
                totalTimeRemaining = expirationTime * 1000 - System.currentTimeMillis();
                //Convert ms -> hours
                hoursRemaining = TimeUnit.MILLISECONDS.toHours(totalTimeRemaining);
                break; //This is my current theme.
            }
        }
        // toHours truncates, so 2 h 30 min left gives 2 + 1 = 3. A theme 30 min past expiry gives
        // 0 + 1 = 1, and 3 h past gives -2.
        hoursRemaining++; //Round up to the next full hour
        return hoursRemaining; //Return the remaining time in hours
    }

    /**
     * Truncates: 47 hours give 1 day.
     */
    public static long convertHoursToDays(long hours) {
        long days = TimeUnit.HOURS.toDays(hours);
        return days; //Return days
    }

    /**
     * Uses appContext, so it needs a prior constructor call. E.g. 30 hours gives 1 day and the
     * singular day text; 20 hours gives 0 days and the plural hours text with 20.
     */
    public static String getExpirationBannerText(Context ctx) {

        long remainingTime = 0;

        String title = "";

        remainingTime = getRemainingHours(ctx); //Get time in hours

        long remainingDays = convertHoursToDays(remainingTime);

        if (remainingDays > 0) {
            if (remainingDays == 1) { //Day is single
                title = String.format(appContext.getString(AppResources.StringIds.expiration_banner_x_day_text),remainingDays);
            }
            else { //Days are plural
                title = String.format(appContext.getString(AppResources.StringIds.expiration_banner_x_days_text),remainingDays);
            }
        }
        else { //Days == 0 <- show hours
            if (remainingTime == 1) { //Hour is single
                title = String.format(appContext.getString(AppResources.StringIds.expiration_banner_x_hour_text),remainingTime);
            }
            else { //Hours are plural
                title = String.format(appContext.getString(AppResources.StringIds.expiration_banner_x_hours_text),remainingTime);
            }
        }

        return title;
    }

    //Check if theme just changed (and needs to refresh layout)
    public static boolean hasThemeChanged(Context ctx) {
        boolean isDifferent = false;

        String activeTheme = getCurrentThemeName();
        String currentTheme;

        currentTheme = readThemeNamePref(ctx);
        TrayPreferences.INSTANCE.getEditor().putString("pref_keyboard_layout_active_themes_name", currentTheme);
        isDifferent = !activeTheme.equalsIgnoreCase(currentTheme);

        return isDifferent;
    }

    /**
     * The name is stored before reloadTheme runs, so anything reading the preference during the
     * reload sees the new theme.
     */
    public static void switchToTheme(String aThemeName) {

        long toOnThemeSwitch = System.currentTimeMillis(); //DEBUG

        //Store the active theme name
        TrayPreferences.INSTANCE.getEditor().putString("pref_keyboard_layout_active_themes_name", aThemeName);

        //Reload Theme
        ThemeResources.reloadTheme();
        Log.d("AAA_switch", "switchToTheme ThemesProxy.reloadTheme() = "+(System.currentTimeMillis() - toOnThemeSwitch));

        long toReloadKeyboard = System.currentTimeMillis();//DEBUG
        //Refresh Keyboard UI (keys)
        if (LatinIME.getInstance()!=null) {

            // Keys are reloaded before the navigation bar is redrawn and the candidate bar
            // refreshed.
            LatinIME.getInstance().reloadKeyboards();
            LatinKeyboardView v = LatinIME.getInstance().getKeyboardView();
            if (v != null) v.redrawNavigationBar(); //Clear NAV Bar -> redraw Bar
            Log.d("AAA_switch", "switchToTheme reloadKeyboards() = " + (System.currentTimeMillis() - toReloadKeyboard));

            long toApplyThemeCandidate = System.currentTimeMillis();
            LatinIME.getInstance().applyThemeCandidateSwitchThemes(); //Refresh candidate bar
            Log.d("AAA_switch", "switchToTheme applyThemeCandidateSwitchThemes() = " +  (System.currentTimeMillis() - toApplyThemeCandidate));

            //Clear reload flag
            TrayPreferences.INSTANCE.getEditor().putString("perform_theme_reload_on_next_load", "");

            Log.d("AAA_switch", "switchToTheme ALL = " + (System.currentTimeMillis() - toOnThemeSwitch)); //DEBUG
        }
    }

    /**
     * Uses KiboApplication rather than appContext, so it works without a constructor call.
     * PrefDefaults.themeBrand is the fallback while prefs exist; the resource default is used only
     * when TrayPreferences.INSTANCE is null.
     */
    public static String getCurrentThemeName() {
        Context context = KiboApplication.getInstance();
        String themeName = "";
        TrayPreferences prefs = TrayPreferences.INSTANCE;
        Resources resources = context.getResources();
        String defaultThemeName = resources.getString(AppResources.StringIds.default_theme_brand); //get name of the default theme
        //check current active theme name (will be using this for UI)
        if (prefs != null) {
            themeName = prefs.getString("pref_keyboard_layout_active_themes_name", PrefDefaults.themeBrand); //Get active theme from settings
        } else {
            themeName = defaultThemeName;
        }
        return themeName;
    }

    public static void resetToDefaultTheme() {
        Context context = KiboApplication.getInstance();
        String defaultThemeName = getDefaultThemeName(context);
        switchToTheme(defaultThemeName);
    }

    public static String getDefaultThemeName(Context ctx) {
        Resources res = ctx.getResources();
        String defaultThemeName = res.getString(AppResources.StringIds.default_theme_brand); //get name of the default theme
        return defaultThemeName;
    }
}
