/*
 * Abstract base for keyboard menu item views: it keeps the construction context and an analytics
 * tracker taken from the application, while each subclass decides its own click handling and cell
 * size.
 */
package com.melbenex.mobi.views;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.core.KiboApplication;

public abstract class KeyboardMenuItemBase extends FrameLayout {
    protected final EventManager tracker;
    protected final Context context;

    public KeyboardMenuItemBase(Context context) {
        super(context);
        this.context = context;
        tracker = EventManager.getInstance(KiboApplication.getInstance());
    }

    protected abstract void handleItemClick(KeyboardMenuItem item);

    protected abstract void setViewDimens(AbsListView.LayoutParams params);
}
