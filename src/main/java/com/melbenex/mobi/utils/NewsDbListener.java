package com.melbenex.mobi.utils;

/**
 * Told by NewsCache.notifyListeners that the cached news changed.
 */
public interface NewsDbListener {
    void onChanged();
}
