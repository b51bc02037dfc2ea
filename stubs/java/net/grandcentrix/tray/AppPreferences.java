// Stand-in for Tray's AppPreferences (net.grandcentrix.tray, not served): a small store on SharedPreferences.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Like Tray, every value is kept as a string and parsed by the typed getters; each write is
 * committed before it returns, so the next read (in this or another process) sees it.
 */
public class AppPreferences {

    private static final String FILE_NAME = "tray_app_preferences";

    private final Context context;

    public AppPreferences(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences store() {
        // MODE_MULTI_PROCESS reloads the file when another process has changed it.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
    }

    private String read(String key) {
        return store().getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        String value = read(key);
        return value != null ? value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        String value = read(key);
        return value != null ? Integer.parseInt(value) : defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        String value = read(key);
        return value != null ? Long.parseLong(value) : defaultValue;
    }

    public float getFloat(String key, float defaultValue) {
        String value = read(key);
        return value != null ? Float.parseFloat(value) : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = read(key);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public boolean put(String key, String value) {
        if (value == null) {
            return remove(key);
        }
        return store().edit().putString(key, value).commit();
    }

    public boolean put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean remove(String key) {
        return store().edit().remove(key).commit();
    }

    public boolean clear() {
        return store().edit().clear().commit();
    }

    /**
     * Tray's getAll gives a collection of TrayItem objects; this stub gives a plain map from each
     * key to its stored value turned into a string, with none of the item details Tray keeps.
     */
    public Map<String, String> getAll() {
        Map<String, String> all = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : store().getAll().entrySet()) {
            all.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return all;
    }
}
