/*
 * A static, process-wide store of the active theme's values. It is loaded on first access, or by
 * init. load reads both layers into fresh maps and swaps them in together under one lock, which
 * every getter also takes, so a getter sees the old theme or the new one but never a mix.
 * Drawables and typefaces are built on demand and cached until the next load. Colors, dimensions
 * and configs are also edited in place by applyUpdatedValues, whose object is kept and applied
 * again after each load.
 */
package com.melbenex.mobi.resources;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.melbenex.mobi.classes.source2.AssetThemeSource;
import com.melbenex.mobi.classes.source2.ThemeSource;
import com.melbenex.mobi.classes.source2.ThemeSourceFactory;
import com.melbenex.mobi.classes.themes.ThemePaths;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.JSONUtill;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.StorageLocation;
import com.melbenex.mobi.utils.SystemUtils;
import com.melbenex.mobi.utils.ThemeSwitcher;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The active theme's values, looked up by name (the log calls it ThemesProxy). A theme is four
 * JSON files read with JSONUtill - colors.json, dimens.json, configs.json and drawables.json
 * (shapes and selectors, keyed by drawable name without ".xml") - plus its PNG files, all read
 * through the theme's ThemeSource. The theme that ships with the app (assets, AssetThemeSource) is
 * always loaded first; an installed theme's files override it name by name, so a name the
 * installed theme lacks keeps the built-in value. Values from applyUpdatedValues override both and
 * survive a reload.
 */
public class ThemeResources {

    private static final String TAG = "ThemesProxy";

    static final String COLORS_FILE = "colors.json";
    static final String DIMENS_FILE = "dimens.json";
    static final String CONFIGS_FILE = "configs.json";
    static final String DRAWABLES_FILE = "drawables.json";

    /**
     * Always the lowest layer, shared by every load.
     */
    private static final ThemeSource builtInSource = new AssetThemeSource();

    /**
     * Guards all the static fields below; every read and write goes through it.
     */
    private static final Object lock = new Object();

    /**
     * False until the first load finishes; until then ensureLoaded loads on demand.
     */
    private static boolean loaded = false;
    /** name of the active theme */
    private static String themeName;
    /** files of the active theme when it is not the built-in one, else null */
    private static ThemeSource themeSource;

    /**
     * Replaced as a whole by each load, then edited in place by applyValues.
     */
    private static Map<String, Integer> colors = new HashMap<String, Integer>();
    private static Map<String, Float> dimensions = new HashMap<String, Float>();
    private static Map<String, Object> configs = new HashMap<String, Object>();
    /**
     * Holds the shape JSON of the active theme, from which createShape builds drawables.
     */
    private static JSONUtill drawableParser = new JSONUtill();
    /**
     * Caches ConstantState rather than Drawable, so each caller gets its own instance.
     */
    private static final Map<String, Drawable.ConstantState> drawables = new HashMap<String, Drawable.ConstantState>();
    private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();
    /**
     * Null until applyUpdatedValues is first called; afterwards it is kept across loads and
     * applied at the end of each one.
     */
    private static JSONObject updatedValues = null;

    /**
     * Loads the active theme (preference "pref_keyboard_layout_active_themes_name").
     */
    public static void init() {
        // Always reloads, even when the same theme is already active, which also drops the cached
        // drawables and typefaces.
        load(ThemeSwitcher.getCurrentThemeName());
    }

    public static void reload() {
        init();
    }

    public static void reloadTheme() {
        init();
    }

    /**
     * Overrides values by name, e.g. {"news_item_title_text_color": "#FF000000",
     * "feed_news_item_title_text_dimension": "16sp", "config_brand_contains_elements": true}. A
     * color or dimension name takes a color or dimension text; a config keeps the type of its
     * current value. The values are applied again after every reload.
     */
    public static void applyUpdatedValues(JSONObject values) {
        synchronized (lock) {
            // Loads first so that keys can be matched against the theme's color and dimension
            // names; otherwise every key would be stored as a config.
            ensureLoaded();
            // Replaces the previous override object instead of merging with it, so only the newest
            // set is applied again on reload.
            updatedValues = values;
            applyValues(values);
        }
    }

    public static int getColor(String name) {
        synchronized (lock) {
            ensureLoaded();
            Integer color = colors.get(name);
            if (color == null) {
                LoggerProvider.getLogger().warn(TAG, "no color " + name + " in theme " + themeName);
                // A missing color is drawn invisible instead of failing.
                return Color.TRANSPARENT;
            }
            return color;
        }
    }

    /**
     * In pixels. Ratio values of configs.json ("dimen" section) are found here too.
     */
    public static float getDimension(String name) {
        synchronized (lock) {
            ensureLoaded();
            Float dimension = dimensions.get(name);
            // A name found in neither map, or found in configs as a non-Float, returns 0 px.
            if (dimension == null && configs.get(name) instanceof Float) {
                dimension = (Float) configs.get(name);
            }
            if (dimension == null) {
                LoggerProvider.getLogger().warn(TAG, "no dimension " + name + " in theme " + themeName);
                return 0f;
            }
            return dimension;
        }
    }

    /**
     * A new drawable for a theme file: "name.png" / "name.9.png" from the theme's drawable folder,
     * "name.xml" from drawables.json. Null when the theme has no such drawable.
     */
    public static Drawable getDrawable(String fileName) {
        Resources res = KiboApplication.getInstance().getResources();
        synchronized (lock) {
            ensureLoaded();
            Drawable.ConstantState state = drawables.get(fileName);
            if (state == null) {
                // The extension picks the source. For example, "key_bg.xml" is built from the JSON
                // shape "key_bg", while "key_bg.9.png" is decoded as an image.
                Drawable drawable = fileName.endsWith(".xml") ? createShape(fileName) : decodeImage(res, fileName);
                if (drawable == null) {
                    LoggerProvider.getLogger().warn(TAG, "no drawable " + fileName + " in theme " + themeName);
                    return null;
                }
                state = drawable.getConstantState();
                // A drawable without a constant state cannot be cloned, so it is returned uncached
                // and built again on every call.
                if (state == null) {
                    return drawable;
                }
                drawables.put(fileName, state);
            }
            // mutate gives each caller its own state, so tinting or changing the alpha of one copy
            // does not affect the others.
            return state.newDrawable(res).mutate();
        }
    }

    /**
     * The drawable named by a style's "image" value, used as a view background.
     */
    public static Drawable getBackgroundDrawable(String image) {
        return getDrawable(image);
    }

    /**
     * The typeface whose font file the config value names (e.g. "fonts/x.otf"): the installed
     * theme's file if it has one, else the app's asset. Typeface.DEFAULT when neither exists.
     */
    public static Typeface getTypeface(String key) {
        synchronized (lock) {
            ensureLoaded();
            Object value = configs.get(key);
            // A missing, non-string or empty value returns the default font without caching
            // anything.
            if (!(value instanceof String) || ((String) value).isEmpty()) {
                return Typeface.DEFAULT;
            }
            String path = (String) value;
            Typeface typeface = typefaces.get(path);
            if (typeface == null) {
                typeface = loadTypeface(path);
                // Fallback results are cached as well: a path that came back as Typeface.DEFAULT
                // stays DEFAULT until the next load.
                typefaces.put(path, typeface);
            }
            return typeface;
        }
    }

    /**
     * A value of configs.json: Boolean ("bool"), Integer ("integer"), String ("string") or Float
     * ("dimen", pixels or a plain ratio). Null when the theme has no such value.
     */
    public static Object getConfigValue(String name) {
        synchronized (lock) {
            ensureLoaded();
            Object value = configs.get(name);
            if (value == null) {
                LoggerProvider.getLogger().warn(TAG, "no config value " + name + " in theme " + themeName);
            }
            return value;
        }
    }

    /**
     * getConfig and getValue are the same lookup as getConfigValue, with the same warning on a
     * miss.
     */
    public static Object getConfig(String name) {
        return getConfigValue(name);
    }

    public static Object getValue(String name) {
        return getConfigValue(name);
    }

    /**
     * "#RRGGBB", "#AARRGGBB" or a color name; throws IllegalArgumentException otherwise.
     */
    public static int parseColor(String color) {
        // The text is trimmed first, so " #FF0000 " parses too.
        return Color.parseColor(color.trim());
    }

    /**
     * A dimension text ("12dp", "14sp", "3px" or a plain number of pixels) in pixels; 0 when it
     * cannot be read.
     */
    public static float parseDimension(String dimension) {
        return JSONUtill.fromStringToDimentionPixel(dimension == null ? null : dimension.trim(), KiboApplication.getInstance());
    }

    private static void ensureLoaded() {
        // This is called with the lock already held; load takes the same lock again, which Java
        // monitors allow.
        if (!loaded) {
            load(ThemeSwitcher.getCurrentThemeName());
        }
    }

    private static void load(String name) {
        synchronized (lock) {
            Context context = KiboApplication.getInstance();
            ThemeSource source = ThemeSourceFactory.forTheme(name);
            // The default theme (no source of its own) and the expired-brand theme are the
            // built-in files themselves.
            if (source instanceof AssetThemeSource) {
                // A null source means only the built-in layer is read, so the same asset files are
                // not read twice.
                source = null;
            }

            // Fresh maps are built here and swapped in only below, so the live maps are never left
            // half-filled.
            Map<String, Integer> newColors = new HashMap<String, Integer>();
            Map<String, Float> newDimensions = new HashMap<String, Float>();
            Map<String, Object> newConfigs = new HashMap<String, Object>();
            Map<String, JSONObject> newShapes = new HashMap<String, JSONObject>();
            JSONUtill parser = new JSONUtill();

            // Layer order matters because putAll lets the later layer win. For example, built-in
            // colors {a: red, b: blue} with installed {a: green} give {a: green, b: blue}.
            ThemeSource[] layers = source == null ? new ThemeSource[]{builtInSource} : new ThemeSource[]{builtInSource, source};
            for (ThemeSource layer : layers) {
                // A file that cannot be parsed (bad JSON, a bad color text) is skipped, and the
                // values of the layers below stay.
                try {
                    InputStream in = open(layer, name, COLORS_FILE, StorageLocation.JSON);
                    if (in != null) {
                        newColors.putAll(parser.createColorsMapFromInputStream(in));
                    }
                } catch (RuntimeException e) {
                    LogUtils.logException(TAG, e);
                }
                try {
                    InputStream in = open(layer, name, DIMENS_FILE, StorageLocation.JSON);
                    if (in != null) {
                        newDimensions.putAll(parser.createDimensionsMapFromInputStream(in, context));
                    }
                } catch (RuntimeException e) {
                    LogUtils.logException(TAG, e);
                }
                try {
                    InputStream in = open(layer, name, CONFIGS_FILE, StorageLocation.JSON);
                    if (in != null) {
                        newConfigs.putAll(parser.createConfigsMapFromInputStream(in));
                    }
                } catch (RuntimeException e) {
                    LogUtils.logException(TAG, e);
                }
                try {
                    InputStream in = open(layer, name, DRAWABLES_FILE, StorageLocation.JSON);
                    if (in != null) {
                        newShapes.putAll(parser.readJSONfromFileDrawablesALL(in));
                    }
                } catch (RuntimeException e) {
                    LogUtils.logException(TAG, e);
                }
            }
            // The merged shapes of all layers go to the new parser, so createShape finds both
            // built-in and installed shapes.
            parser.mMapAllDrawablesJSON = newShapes;

            themeName = name;
            themeSource = source;
            colors = newColors;
            dimensions = newDimensions;
            configs = newConfigs;
            drawableParser = parser;
            // Cached drawables and typefaces were built from the previous theme's files, so they
            // are dropped.
            drawables.clear();
            typefaces.clear();
            loaded = true;

            // Overrides are applied again so that switching theme does not lose them.
            if (updatedValues != null) {
                applyValues(updatedValues);
            }
            LoggerProvider.getLogger().debug(TAG, "theme " + name + ": " + colors.size() + " colors, "
                    + dimensions.size() + " dimensions, " + configs.size() + " configs, " + newShapes.size() + " shapes");
        }
    }

    private static InputStream open(ThemeSource source, String name, String fileName, StorageLocation location) {
        try {
            return source.open2(name, fileName, location);
        } catch (IOException e) {
            // A theme need not have every file; the built-in values stay.
            LoggerProvider.getLogger().debug(TAG, "theme " + name + " has no " + fileName);
            return null;
        }
    }

    private static void applyValues(JSONObject values) {
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object value = values.get(key);
                // The lookup order decides the kind: a key in colors is treated as a color even if
                // configs also has it, and an unknown key becomes a config.
                if (colors.containsKey(key)) {
                    colors.put(key, parseColor(String.valueOf(value)));
                } else if (dimensions.containsKey(key)) {
                    dimensions.put(key, parseDimension(String.valueOf(value)));
                } else {
                    configs.put(key, toConfigType(configs.get(key), value));
                    // A config may name a font file, so the cached typefaces are dropped in case
                    // the path changed.
                    typefaces.clear();
                }
            } catch (JSONException | IllegalArgumentException e) {
                LogUtils.logException(TAG, e);
            }
        }
    }

    /**
     * Converts an updated value to the type of the value it replaces (a new name keeps the JSON
     * type, with numbers as Integer or Float).
     */
    private static Object toConfigType(Object current, Object value) {
        String text = String.valueOf(value);
        // For example, a current Boolean with "yes" gives false, since parseBoolean accepts only
        // "true" ignoring case. A current Integer 3 with "5" gives 5. A current Float with "12dp"
        // gives pixels.
        if (current instanceof Boolean) {
            return Boolean.parseBoolean(text);
        }
        if (current instanceof Integer) {
            return Integer.parseInt(text.trim());
        }
        if (current instanceof Float) {
            return parseDimension(text);
        }
        if (current instanceof String) {
            return text;
        }
        // For a new name, JSON 5 becomes Integer 5 and 1.5 becomes Float 1.5; strings and booleans
        // keep their type.
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).intValue();
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        return value;
    }

    private static Drawable createShape(String fileName) {
        // For example, "key_bg.xml" becomes "key_bg", the key under which drawables.json lists the
        // shape.
        String key = fileName.substring(0, fileName.length() - ".xml".length());
        if (!drawableParser.mMapAllDrawablesJSON.containsKey(key)) {
            return null;
        }
        return drawableParser.createDrawableFromJSON(key);
    }

    /**
     * Theme images are drawn at the density of the drawable folder they come from, which matches
     * the screen's density bucket.
     */
    private static Drawable decodeImage(Resources res, String fileName) {
        InputStream in = null;
        // The installed theme is tried first and the built-in one is the fallback, so an installed
        // theme may leave images out.
        if (themeSource != null) {
            in = open(themeSource, themeName, fileName, StorageLocation.DRAWABLE);
        }
        if (in == null) {
            in = open(builtInSource, themeName, fileName, StorageLocation.DRAWABLE);
        }
        if (in == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inDensity tells the decoder which density the bitmap was made for, so it is scaled
            // to the screen's density.
            options.inDensity = folderDensity(KiboApplication.getInstance());
            return Drawable.createFromResourceStream(res, null, in, fileName, options);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                LogUtils.logException(TAG, e);
            }
        }
    }

    private static int folderDensity(Context context) {
        String density = SystemUtils.getDensityName(context);
        switch (density) {
            case "ldpi":
                return 120;
            case "mdpi":
                return 160;
            case "xhdpi":
                return 320;
            case "xxhdpi":
                return 480;
            // Any name not listed here, including "hdpi", is treated as 240.
            default:
                return 240;
        }
    }

    private static Typeface loadTypeface(String path) {
        if (themeSource != null) {
            // Only an installed theme can supply its own font file, which is looked up in its
            // OTHER location.
            File file = new File(ThemePaths.getThemeFilePath(themeName, path, StorageLocation.OTHER));
            if (file.isFile()) {
                try {
                    return Typeface.createFromFile(file);
                } catch (RuntimeException e) {
                    LogUtils.logException(TAG, e);
                }
            }
        }
        try {
            // Any failure here, for an installed file or an asset, ends in the default typeface
            // rather than an exception.
            return Typeface.createFromAsset(KiboApplication.getInstance().getAssets(), path);
        } catch (RuntimeException e) {
            LogUtils.logException(TAG, e);
            return Typeface.DEFAULT;
        }
    }
}
