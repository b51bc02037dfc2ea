/*
 * Picks the ThemeSource for a theme name. The shared sources live in a nested holder class, which
 * the JVM initialises on the first forTheme call.
 */
package com.melbenex.mobi.classes.source2;

import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.ThemeSwitcher;

public class ThemeSourceFactory {
    public static ThemeSource forTheme(String themeName) {
        // The expired-brand name is checked first, so it gets the asset source even if it is also
        // the default theme name. A null themeName throws NullPointerException.
        return (themeName.equals("kibo_brand_expired_theme") ? ThemeSourceFactory.ThemeSources.assetSource : (themeName.equals(ThemeSwitcher.getDefaultThemeName(KiboApplication.getInstance())) ? ThemeSourceFactory.ThemeSources.brandSource : ThemeSourceFactory.ThemeSources.defaultSource));
    }

    private static class ThemeSources {
        private static ThemeSource brandSource = null;
        private static ThemeSource defaultSource = new DefaultThemeSource();
        private static ThemeSource assetSource = new AssetThemeSource();
    }
}
