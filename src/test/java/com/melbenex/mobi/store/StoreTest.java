/*
 * Covers ActStore's welcome page: which category tiles it shows from the storeMenuCategories
 * preference and the showStoreWelcomeScreen flag, and where a tile or a switched-off page leads.
 * Each test starts the host and settles before building the activity. Preferences written between
 * those two steps are therefore in place when the activity is set up. forgetTheCategories removes
 * the stored categories after each test.
 */
package com.melbenex.mobi.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import com.melbenex.mobi.R;
import com.melbenex.mobi.activities.ActStore;
import com.melbenex.mobi.activities.themes.ActThemes;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.host.StartApp;
import com.melbenex.mobi.prefs.TrayPreferences;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The store's welcome page (ActStore): its category tiles and the way on to the theme list. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StoreTest {

    /** The device's settings outlive a test here: the categories go back to the app's own. */
    @After
    public void forgetTheCategories() {
        TrayPreferences.INSTANCE.getEditor().remove("storeMenuCategories");
    }

    @Test
    public void welcomePageShowsTheCategoryTilesAndTheThemesTileOpensTheThemeList() throws Exception {
        AppHost.start(ActStore.class.getName());
        // the Tag Manager container that the app applies at its start turns the welcome page on
        StartApp.settle();
        ActStore store = Robolectric.buildActivity(ActStore.class).setup().get();
        ViewGroup tiles = store.findViewById(R.id.lolinStoreCategories);
        // Two tiles are expected in this order; the second, coming-soon one is checked next to be
        // shown but disabled.
        assertEquals(Arrays.asList("Themes", "Cool stuff (coming soon)"), StartApp.visibleTexts(tiles));
        assertFalse(tiles.getChildAt(1).isEnabled());
        tiles.getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching it, so the next started
        // activity names the target class.
        assertEquals(ActThemes.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCategoryThisVersionDoesNotKnowIsLeftOffTheWelcomePage() throws Exception {
        AppHost.start(ActStore.class.getName());
        StartApp.settle();
        // Both categories are enabled, stickers at location 0 and themes at location 1, yet only
        // Themes is expected on the page.
        TrayPreferences.INSTANCE.getEditor().putString("storeMenuCategories",
                "{\"stickers\":{\"menuItemId\":\"STICKERS\",\"enabled\":true,\"location\":0},"
                        + "\"themes\":{\"menuItemId\":\"THEMES\",\"enabled\":true,\"location\":1}}");
        ActStore store = Robolectric.buildActivity(ActStore.class).setup().get();
        assertEquals(Arrays.asList("Themes"), StartApp.visibleTexts(store.findViewById(R.id.lolinStoreCategories)));
    }

    @Test
    public void withoutTheWelcomePageTheStoreGoesStraightToTheThemeList() throws Exception {
        AppHost.start(ActStore.class.getName());
        StartApp.settle();
        // With the flag off the page is skipped: the activity is finishing right after setup and
        // has already started the theme list.
        TrayPreferences.INSTANCE.getEditor().putBoolean("showStoreWelcomeScreen", false);
        ActStore store = Robolectric.buildActivity(ActStore.class).setup().get();
        assertTrue(store.isFinishing());
        assertEquals(ActThemes.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }
}
