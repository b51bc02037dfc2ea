/*
 * Runs ActThemes against the backend's theme data. It covers a free theme's download, install and
 * use, a paid theme's purchase that ends unpaid, and a package rejected in validation. openStore
 * starts the host, builds the activity into the controller field and settles. closeStore tears the
 * activity down and puts the default theme back, so the next test starts from it. The validation
 * test copies the stubs/server/data tree, deletes one file and serves the copy from a second
 * BackendServer. It drives ThemeDownloader directly, with a listener that records the outcome.
 */
package com.melbenex.mobi.store;

import static com.melbenex.mobi.store.ThemeScreens.buyFreeText;
import static com.melbenex.mobi.store.ThemeScreens.list;
import static com.melbenex.mobi.store.ThemeScreens.purchaseEndedUnpaid;
import static com.melbenex.mobi.store.ThemeScreens.row;
import static com.melbenex.mobi.store.ThemeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import backend.BackendServer;
import com.melbenex.mobi.R;
import com.melbenex.mobi.activities.themes.ActThemes;
import com.melbenex.mobi.classes.themes.DownloadState;
import com.melbenex.mobi.classes.themes.LockState;
import com.melbenex.mobi.classes.themes.ThemePaths;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.host.AppHost;
import com.melbenex.mobi.host.StartApp;
import com.melbenex.mobi.process.DownloadError;
import com.melbenex.mobi.process.ProgressListener;
import com.melbenex.mobi.process.ThemeDownloader;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.ThemeSwitcher;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/** The theme list (ActThemes) with the backend's themes, and a theme's download, install and use. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ThemeStoreTest {

    /**
     * Set by openStore; stays null when a test fails before building, which closeStore checks.
     */
    private ActivityController<ActThemes> controller;

    private ActThemes openStore() throws Exception {
        AppHost.start(ActThemes.class.getName());
        controller = Robolectric.buildActivity(ActThemes.class).setup();
        StartApp.settle();
        return controller.get();
    }

    @After
    public void closeStore() {
        if (controller != null) {
            controller.pause().stop().destroy();
            // Restored with the teardown so that a theme applied by one test does not stay current
            // in the next.
            ThemeSwitcher.resetToDefaultTheme();
        }
    }

    @Test
    public void freeThemeFromTheBackendDownloadsInstallsAndIsApplied() throws Exception {
        ActThemes store = openStore();
        // Kibo is the chosen keyboard, so a theme may be applied without the keyboard picker.
        Settings.Secure.putString(store.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, AppHost.PACKAGE + "/.LatinIME");
        // Meadow is offered as Buy and Midnight as Free, so Midnight is the one that can be taken
        // without billing.
        assertEquals("Buy", buyFreeText(row(list(store, false), "Meadow")));
        View midnight = row(list(store, false), "Midnight");
        assertEquals("Free", buyFreeText(midnight));

        midnight.findViewById(R.id.list_item_txtThemeBuyFree).performClick();
        // The product is awaited as ready in the database; after that the theme's folder under the
        // app's files must hold valid.txt.
        assertTrue(waitFor(() -> AdNewsDatabase.getInstance().isProductReady("theme_midnight")));
        assertTrue(new File(store.getFilesDir(), "themes/theme_midnight/valid.txt").isFile());
        // The installed theme moves from New themes to My themes, so it is awaited in the one and
        // must be gone from the other.
        assertTrue(waitFor(() -> row(list(store, true), "Midnight") != null));
        assertNull(row(list(store, false), "Midnight"));

        // Tapping the row in My themes makes it current; the colour read next must come from the
        // installed theme's values.
        row(list(store, true), "Midnight").performClick();
        assertEquals("theme_midnight", ThemeSwitcher.getCurrentThemeName());
        // Colours are compared as ARGB ints with full alpha.
        assertEquals(0xFF1A237E, ThemeResources.getColor("theme_keyboard_row_odd_color"));
        // A value the installed theme does not have stays the built-in one.
        assertEquals(0xFF9E9E9E, ThemeResources.getColor("store_menu_item_text_color_disabled"));
    }

    @Test
    public void buyOnAPaidThemesPreviewPageEndsUnpaid() throws Exception {
        ActThemes store = openStore();
        // Opening Meadow shows its preview page in place of the lists.
        row(list(store, false), "Meadow").performClick();
        // The Buy target appears on the pager only once the preview page is up, so it is awaited
        // before being looked up again and clicked.
        assertTrue(waitFor(() -> StartApp.tapTarget(store.findViewById(R.id.pagerThemes), "Buy") != null));
        StartApp.tapTarget(store.findViewById(R.id.pagerThemes), "Buy").performClick();

        assertTrue(waitFor(() -> purchaseEndedUnpaid("theme_meadow")));
        // Still LOCKED, since the flow that ended unpaid unlocked nothing.
        assertEquals(LockState.LOCKED, ThemePaths.findTheme("theme_meadow").getLockState());
    }

    @Test
    public void packageThatFailsValidationIsNotInstalled() throws Exception {
        openStore();
        // A backend whose Meadow package lacks the valid.txt the validation stage looks for.
        Path data = Files.createTempDirectory("backend-data");
        try (Stream<Path> files = Files.walk(Paths.get("stubs/server/data"))) {
            // Files.walk yields a directory before its contents, so each folder is created before
            // its files are copied into it.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = data.resolve(Paths.get("stubs/server/data").relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Files.delete(data.resolve("themes/theme_meadow/valid.txt"));
        // A second server, so the one AppHost started keeps serving the complete data.
        BackendServer other = BackendServer.start(0, data.toFile());
        // One-element arrays let the anonymous listener, which can only capture effectively final
        // locals, hand its results back.
        final DownloadError[] failure = new DownloadError[1];
        final boolean[] finished = new boolean[1];
        ProgressListener listener = new ProgressListener() {
            public void onPending(int status, String key) {
            }

            public void onProgress(int status, String key, int value) {
            }

            public void onError(int status, String key, DownloadError error) {
                failure[0] = error;
            }

            public void onComplete(int status, String key, String fileName) {
            }

            public void onCancelled(String key) {
            }

            public void onFinished(String key, String fileName) {
                finished[0] = true;
            }
        };
        // The finally stops the second server even when the wait or its assertion throws.
        try {
            // As StoreTheme hands the package address to the downloader.
            ThemeDownloader.getInstance().newRequest("theme_meadow")
                    .withUrl(other.baseUrl() + "/files/themes/theme_meadow.zip").fetch(listener, true);
            // The wait ends on either an error or a finish, so a package that passes anyway ends
            // it too instead of running out the time.
            assertTrue(waitFor(() -> failure[0] != null || finished[0]));
        } finally {
            other.stop();
        }
        assertNotNull("download finished although invalid", failure[0]);
        assertEquals(7, failure[0].getCode());
        assertFalse(AdNewsDatabase.getInstance().isProductReady("theme_meadow"));
        // Any state other than DOWNLOADED passes.
        assertNotEquals(DownloadState.DOWNLOADED, ThemePaths.findTheme("theme_meadow").getDownloadState());
    }
}
