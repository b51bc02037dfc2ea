/*
 * Forwards every observed content change, including ones this process caused, to a RefreshListener
 * on the given Handler.
 */
package com.melbenex.mobi.utils;

import android.database.ContentObserver;
import android.os.Handler;

public class SettingsObserver extends ContentObserver {

    private RefreshListener listener;

    public SettingsObserver(Handler handler, RefreshListener refreshListener) {
        super(handler);
        this.listener = refreshListener;
    }


    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

            // Not null-checked: a null listener passed to the constructor throws here.
            listener.onRefresh();
    }

}
