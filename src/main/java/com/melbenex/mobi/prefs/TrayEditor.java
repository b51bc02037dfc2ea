/*
 * A SharedPreferences.Editor over a Tray AppPreferences store where every call takes effect at
 * once. Each put or remove writes to the store, calls the change listeners registered on
 * TrayPreferences, updates or drops the TrayPreferences read cache, and posts an event on the
 * EventBus. Nothing is batched.
 */
package com.melbenex.mobi.prefs;

import android.content.SharedPreferences;

import com.melbenex.mobi.bus.BusEventBundle;
import com.melbenex.mobi.bus.BusEventName;
import com.melbenex.mobi.bus.EventBus;

import net.grandcentrix.tray.AppPreferences;

import java.util.HashSet;
import java.util.Set;

public class TrayEditor implements SharedPreferences.Editor {
    private AppPreferences delegate;

    public TrayEditor(AppPreferences delegate) {
        this.delegate = delegate;
    }

    /**
     * Puts the new value in the read cache and sends it as a bundle event; TrayPreferences also
     * listens for that event and caches the value again.
     */
    private void notifyChanged(String key, Object object) {
        TrayPreferences.INSTANCE.cacheValue(key, object);
        EventBus.getInstance().send(new BusEventBundle(key, object));
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        delegate.put(key, value);
        notifyKeyChanged(key);
        notifyChanged(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        // A set is stored as one joined string, and the cache holds that string, so
        // TrayPreferences.getStringSet reads it back with getString and splits it. For example,
        // {"a","b"} is stored as "a@@@@@b" or "b@@@@@a", depending on the set's iteration order.
        final String setStringValue = TrayPreferences.joinSet(values);
        delegate.put(key, setStringValue);
        notifyKeyChanged(key);
        notifyChanged(key, setStringValue);
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        delegate.put(key, value);
        notifyKeyChanged(key);
        notifyChanged(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        delegate.put(key, value);
        notifyKeyChanged(key);
        notifyChanged(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        delegate.put(key, value);
        notifyKeyChanged(key);
        notifyChanged(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        delegate.put(key, value);
        notifyKeyChanged(key);
        notifyChanged(key, value);
        return this;
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        delegate.remove(key);
        notifyKeyChanged(key);
        TrayPreferences.INSTANCE.removeCached(key);
        // A name-only event tells bus listeners to drop the key, matching
        // TrayPreferences.onEvent(BusEventName).
        EventBus.getInstance().send(new BusEventName(key));
        return this;
    }

    @Override
    public SharedPreferences.Editor clear() {
        // The keys are collected before clear(), since clearing empties the store and getAll()
        // would then have nothing to report.
        final Set<String> keys = delegate.getAll().keySet();
        delegate.clear();
        for (String key : keys) {
            notifyKeyChanged(key);
            TrayPreferences.INSTANCE.removeCached(key);
            EventBus.getInstance().send(new BusEventName(key));
        }

        return this;
    }

    @Override
    public boolean commit() {
        // don't support commit and apply separately
        return true;
    }

    @Override
    public void apply() {
        // don't support commit and apply separately
    }

    private void notifyKeyChanged(String key) {
        TrayPreferences.INSTANCE.notifyChanged(key);
    }

    /**
     * Picks the typed put by the value's runtime type. null and types not listed are ignored and
     * the editor is still returned. A HashSet is passed on unchecked as Set<String>.
     */
    public SharedPreferences.Editor putValue(String keyForValueType, Object value) {
        if (value instanceof Integer) {
            putInt(keyForValueType, (int) value);
        }
        else if (value instanceof Float) {
            putFloat(keyForValueType, (float) value);
        }
        else if (value instanceof Long) {
            putLong(keyForValueType, (long) value);
        }
        else if (value instanceof Float) {
            putFloat(keyForValueType, (float) value);
        }
        else if (value instanceof Boolean) {
            putBoolean(keyForValueType, (boolean) value);
        }
        else if (value instanceof String) {
            putString(keyForValueType, (String) value);
        }
        else if (value instanceof HashSet) {
            putStringSet(keyForValueType, (HashSet) value);
        }

        return this;
    }
}
