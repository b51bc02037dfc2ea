/*
 * Fallback read for a preference that is missing from the cache.
 */
package com.melbenex.mobi.prefs;

/**
 * Reads one typed value from the store when TrayPreferences has not cached the key yet.
 */
public interface ValueLoader {
    Object load(String key, Object defValue);
}
