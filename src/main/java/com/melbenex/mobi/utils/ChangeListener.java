/*
 * Callback with no arguments that ContentChangeObserver calls on each content change.
 */
package com.melbenex.mobi.utils;

public interface ChangeListener {

    public void onChanged();
}
