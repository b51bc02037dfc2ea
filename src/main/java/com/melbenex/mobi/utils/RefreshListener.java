/*
 * Callback with a single method, invoked by SettingsObserver on each observed content change.
 */
package com.melbenex.mobi.utils;

public interface RefreshListener {

    void onRefresh();

}
