/*
 * A single-instance SharedPreferences backed by Tray AppPreferences, with an in-memory cache in
 * front of every typed read. A typed getter goes through getOrLoad: a cached value is returned if
 * present, otherwise a per-type loader reads the store and the result is cached. Writes go through
 * the one TrayEditor. It updates the cache directly and also through EventBus events that this
 * instance subscribes to in its constructor. String sets are stored as one joined string. The
 * cache is keyed only by name, so a key must always be read with the same type, or the cast in the
 * getter fails.
 */
package com.melbenex.mobi.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.melbenex.mobi.bus.BusEventBundle;
import com.melbenex.mobi.bus.BusEventName;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.core.KiboApplication;

import net.grandcentrix.tray.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of SharedPreferences using Tray to store the preferences.
 * */
public enum TrayPreferences implements SharedPreferences {
	INSTANCE;
	
	/**
	 * The store is built from the application context when the enum is first used, so the
	 * application instance must exist by then.
	 */
	private AppPreferences tray;
	private TrayEditor editor;
	private List<OnSharedPreferenceChangeListener> listeners = new ArrayList<OnSharedPreferenceChangeListener>();

	private Map<String, Object> cache = new HashMap<String, Object>();

	TrayPreferences() {
		final Context context = KiboApplication.getInstance();
		tray = new AppPreferences(context);
		editor = new TrayEditor(tray);
		EventBus.getInstance().register(this);
	}

	/**
	 * Each key in the bundle replaces its cached value, which keeps reads in step with writes from
	 * TrayEditor and any other sender on the bus.
	 */
	public synchronized void onEvent(BusEventBundle event) {
		String[] keys = event.getKeys();
		for (String key : keys) {
			cache.put(key, event.getValue(key));
		}
	}

	public synchronized void onEvent(BusEventName event) {
		final String name = event.getName();
		cache.remove(name);
	}

	@Override
	public Map<String, ?> getAll() {
		return (Map) tray.getAll();
	}

	/**
	 * What the first read returns is cached, including its default, and stays there until a put,
	 * remove or clear for that key. A later call with a different default still gets the first
	 * result. For example, getInt("k", 5) on a missing key caches 5, and getInt("k", 9) then
	 * returns 5.
	 */
	public synchronized Object getOrLoad(String key, Object def, ValueLoader loader) {
		Object v;
		if (cache.containsKey(key)) {
			v = cache.get(key);
		} else {
			v = loader.load(key, def);
			cache.put(key, v);
		}
		return v;
	}

	@Override
	public String getString(final String key, final String defValue) {
        return (String) getOrLoad(key, defValue, stringLoader);
	}

	private ValueLoader stringLoader = new ValueLoader() {
		@Override
		public Object load(final String key, final Object defValue) {
			return tray.getString(key, (String) defValue);
		}
	};


    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        // A null default is passed on as a null string, so a missing key with no default returns
        // null.
        String defValue = defaultValues != null ? joinSet(defaultValues) : null;

        Log.d("AAA_mm","TavoroTray SET 111 defValue = '"+defValue+"'");

        String setString = getString(key, defValue);

        Set<String> result;

        if(setString == null) {
            result = null;
        } else if(setString.isEmpty()) {
            Log.d("AAA_mm", "TavoroTray SET 222 value.isEmpty()!!! => DEFAULT_HASHSET");
            result = PrefDefaults.emptySet;

        } else {
            result = splitSet(setString);
            Log.d("AAA_mm", "TavoroTray SET 333 setString = "+result.toString());
        }

        return result;
    }

	@Override
	public int getInt(final String key, final int defValue) {
        // The default is boxed as an Integer, and the result is unboxed through a cast. A value
        // cached under another type for this key throws ClassCastException.
        return (int) getOrLoad(key, defValue, intLoader);
	}

    private ValueLoader intLoader = new ValueLoader() {
        @Override
        public Object load(final String key, final Object defValue) {
            return tray.getInt(key, (int) defValue);
        }
    };

	@Override
	public long getLong(final String key, final long defValue) {
		return (long) getOrLoad(key, defValue, longLoader);
	}

	private ValueLoader longLoader = new ValueLoader() {
		@Override
		public Object load(final String key, final Object defValue) {
			return tray.getLong(key, (long) defValue);
		}
	};

	@Override
	public float getFloat(final String key, final float defValue) {
		return (float) getOrLoad(key, defValue, floatLoader);
	}

	private ValueLoader floatLoader = new ValueLoader() {
		@Override
		public Object load(final String key, final Object defValue) {
			return tray.getFloat(key, (float) defValue);
		}
	};

	@Override
	public boolean getBoolean(final String key, final boolean defValue) {
		return (boolean) getOrLoad(key, defValue, booleanLoader);
	}

	private ValueLoader booleanLoader = new ValueLoader() {
		@Override
		public Object load(final String key, final Object defValue) {
			return tray.getBoolean(key, (boolean) defValue);
		}
	};

	@Override
	public boolean contains(final String key) {
		return true;
	}

	@Override
	public Editor edit() {
		// The same editor is returned every time, since it holds no pending state.
		return getEditor();
	}

	public TrayEditor getEditor() {
		return editor;
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		synchronized (this) {
			listeners.add(listener);
		}
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		synchronized (this) {
			listeners.remove(listener);
		}
	}

	public void notifyChanged(String key) {
		for (OnSharedPreferenceChangeListener listener : listeners) {
			listener.onSharedPreferenceChanged(this, key);
		}
	}
	
	public AppPreferences getTray() {
		return tray;
	}

	/**
	 * Set elements must not contain the separator, because splitSet cuts at every occurrence of
	 * it.
	 */
	public static String joinSet(final Set<String> set) {
		return TextUtils.join("@@@@@", set);
	}

	public static Set<String> splitSet(final String string) {
		final String[] stringArray = string.split("@@@@@");
		return new HashSet<String>(Arrays.asList(stringArray));
	}

	/**
	 * The value is stored as a string and parsed on every call. Non-numeric text throws
	 * NumberFormatException, and so does a null value when the key is missing and the default is
	 * null.
	 */
	public int parseIntPref(final String key, final String defaultValue) {
		final String value = getString(key, defaultValue);
		return Integer.parseInt(value);
	}

	public float parseFloatPref(final String key, final String defaultValue) {
		// Float.parseFloat throws NullPointerException on null and NumberFormatException on text
		// that cannot be parsed.
		final String value = getString(key, defaultValue);
		return Float.parseFloat(value);
	}

	/**
	 * TrayEditor calls this and removeCached directly on every write, so a read on the same thread
	 * sees the change without waiting for the bus event.
	 */
	public synchronized void cacheValue(String key, Object object) {
		cache.put(key, object);
	}

	public synchronized void removeCached(String key) {
		cache.remove(key);
	}
}
