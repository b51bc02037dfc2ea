/*
 * Checks the keyboard process's theme layer without any activity. It reads the default theme's
 * colours, dimensions, drawables and config values from the assets. It also checks how
 * ThemeSwitcher judges the active theme expired from the product records in AdNewsDatabase. Both
 * tests start the app in the :keyboard process through AppHost.startInProcess.
 */
package com.melbenex.mobi.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import com.melbenex.mobi.classes.billing.Product;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.ThemeSwitcher;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The default theme shipped in the app's assets, and the active theme's expiry by its product. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ThemesTest {

    @Test
    public void defaultThemeServesItsValuesFromTheAssets() throws Exception {
        Application app = AppHost.startInProcess(AppHost.PACKAGE + ":keyboard");
        assertEquals("kibo_brand_theme", ThemeSwitcher.getCurrentThemeName());
        assertEquals(0xFF9E9E9E, ThemeResources.getColor("store_menu_item_text_color_disabled"));
        // The dimension comes back in pixels: 14 sp converted with the display metrics, within
        // 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, app.getResources().getDisplayMetrics()),
                ThemeResources.getDimension("store_menu_item_text_dimen"), 0.01f);
        // A .png asset gives a BitmapDrawable; the .xml one is only checked to exist.
        assertTrue(ThemeResources.getDrawable("icon_news_item_back.png") instanceof BitmapDrawable);
        assertNotNull(ThemeResources.getDrawable("btn_candidate_normal.xml"));
        assertEquals(Boolean.TRUE, ThemeResources.getConfigValue("config_list_feed_activity_team_icon_should_be_colored"));
    }

    @Test
    public void activeThemeExpiresWithTheStatusOfItsProduct() throws Exception {
        Application app = AppHost.startInProcess(AppHost.PACKAGE + ":keyboard");
        AdNewsDatabase db = AdNewsDatabase.getInstance();
        // Cleared first so that products left by earlier work cannot decide the result.
        db.clearProducts();
        // With no products at all, the theme counts as not expired.
        assertFalse("no products", ThemeSwitcher.isActiveThemeExpired());
        // The account's products as getConfiguration delivers them (GetConfigurationHandler).
        long expiry = System.currentTimeMillis() / 1000L + 50 * 3600L;
        // The name equals the active theme's name, which ties this product to it; status 2 with a
        // future expiration counts as not expired.
        db.upsertProduct(new Product("kit", new JSONObject().put("name", "kibo_brand_theme").put("status", 2)
                .put("status_expiration", expiry)));
        assertFalse(ThemeSwitcher.isActiveThemeExpired());
        assertEquals(50, ThemeSwitcher.getRemainingHours(app));
        // The same key, kit, replaces the record; status 0 with no expiration makes the theme
        // expired.
        db.upsertProduct(new Product("kit", new JSONObject().put("name", "kibo_brand_theme").put("status", 0)));
        assertTrue("status 0", ThemeSwitcher.isActiveThemeExpired());
        db.clearProducts();
        // A product for another theme does not count, even with status 1: with none matching
        // kibo_brand_theme, the theme is expired.
        db.upsertProduct(new Product("other", new JSONObject().put("name", "other_theme").put("status", 1)));
        assertTrue("no product for the active theme", ThemeSwitcher.isActiveThemeExpired());
    }
}
