/*
 * ContentObserver that forwards every change notification to a ChangeListener, using the Handler
 * given to the constructor for delivery.
 */
package com.melbenex.mobi.utils;

import android.database.ContentObserver;
import android.os.Handler;

public class ContentChangeObserver extends ContentObserver {

    /**
     * Must not be null, since onChange calls it on every notification without a check.
     */
    private ChangeListener listener;

    public ContentChangeObserver(Handler handler,ChangeListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Returning true also delivers changes caused by this observer's own updates.
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);


        listener.onChanged();
    }
}
