/*
 * Refreshes installed themes from the bundled themes_update assets. Each asset subfolder name is
 * treated as a theme name, and themes with no existing directory on disk are skipped. For the
 * rest, a banner image is copied into each density folder, and a store icon into hdpi as well.
 * After all themes are processed, the current theme is re-applied and a KEYBOARD event goes out on
 * the event bus.
 */
package com.melbenex.mobi.classes.update;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.melbenex.mobi.bus.BusEventItem;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.ProcessType;
import com.melbenex.mobi.classes.themes.ThemePaths;
import com.melbenex.mobi.utils.ThemeSwitcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ThemeUpdater {
    public static void updateThemes() throws IOException {
        // Entry names directly under themes_update are used as theme names for ThemePaths.
        String[] themes = listThemes("themes_update");
        int count = themes.length;

        for(int i = 0; i < count; ++i) {
            String theme = themes[i];
            String themeDir = findThemeDir(theme);
            // A null directory means the theme is not installed, so there is nothing to overwrite.
            if(themeDir != null) {
                copyThemeAssets(theme, themeDir);
            }
        }

        // This runs once, after every theme's copies, and switches to the theme that is already
        // current.
        ThemeSwitcher.switchToTheme(ThemeSwitcher.getCurrentThemeName());
        EventBus.getInstance().send(new BusEventItem(ProcessType.KEYBOARD));
    }

    private static void copyThemeAssets(String bundle, String themeDir) {
        String[] dpiFolders = new String[]{"drawable-xxhdpi", "drawable-xhdpi", "drawable-hdpi", "drawable-mdpi", "drawable-ldpi"};
        Resources resources = KiboApplication.getInstance().getResources();
        AssetManager assets = resources.getAssets();
        int count = dpiFolders.length;

        for(int i = 0; i < count; ++i) {
            String dpiFolder = dpiFolders[i];

            // Each density folder has its own try block, so a missing asset or unwritable folder
            // only logs and moves on to the next density. In hdpi, an icon failure also skips that
            // folder's banner.
            try {
                InputStream input;
                File outFile;
                OutputStream fileOut;
                // The store icon is only shipped in the hdpi folder
                if(dpiFolder.equals("drawable-hdpi")) {
                    input = assets.open("themes_update/" + bundle + "/" + dpiFolder + "/" + "sym_keyboard_brand_view_store_icon.png");
                    // FileOutputStream creates no directories, so themeDir/dpiFolder must already
                    // exist. An existing file there is overwritten.
                    outFile = new File(themeDir + "/" + dpiFolder, "sym_keyboard_brand_view_store_icon.png");
                    fileOut = new FileOutputStream(outFile);
                    copyStream(input, fileOut);
                    input.close();
                    fileOut.flush();
                    fileOut.close();
                }

                input = assets.open("themes_update/" + bundle + "/" + dpiFolder + "/" + "title_news_item_act_banner.png");
                outFile = new File(themeDir + "/" + dpiFolder, "title_news_item_act_banner.png");
                fileOut = new FileOutputStream(outFile);
                copyStream(input, fileOut);
                input.close();
                fileOut.flush();
                fileOut.close();
            } catch (Exception e) {
                Log.e("UpdateThemes", e.getMessage());
            }
        }

    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Each pass writes only the read count, so a short final chunk is copied exactly. Neither
        // stream is closed here, and the callers close both.
        byte[] buffer = new byte[1024];

        while(true) {
            int read = in.read(buffer);
            if(read == -1) {
                return;
            }

            out.write(buffer, 0, read);
        }
    }

    private static String findThemeDir(String theme) {
        String themeDir = ThemePaths.getThemeDir(theme);
        // A null return tells updateThemes to skip this theme.
        return !(new File(themeDir)).exists()? null:themeDir;
    }

    private static String[] listThemes(String themesFolder) throws IOException {
        KiboApplication app = KiboApplication.getInstance();
        return app.getResources().getAssets().list(themesFolder);
    }
}
