/*
 * Supplies keyboard menu rows to an adapter-backed list. Each getView call builds a fresh
 * KeyboardMenuItemView for the item at that position. The two constructors differ only in taking a
 * List or an array of items, and both use the keyboard_menu_item layout.
 */
package com.melbenex.mobi.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.core.KiboApplication;

import java.util.List;

public class KeyboardMenuAdapter extends ArrayAdapter<KeyboardMenuItem> {

    private Context context;
    private EventManager searchManager;


    public KeyboardMenuAdapter(Context context, List<KeyboardMenuItem> values) {
        super(context, AppResources.LayoutRes.keyboard_menu_item, values);
        this.context = context;
    }

    public KeyboardMenuAdapter(Context context, KeyboardMenuItem[] values) {
        super(context, AppResources.LayoutRes.keyboard_menu_item, values);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        searchManager = EventManager.getInstance(KiboApplication
                .getInstance());

        KeyboardMenuItem menuItem = this.getItem(position);
        // convertView is not reused, so every call inflates and styles a complete new row.
        return new KeyboardMenuItemView(this.context, menuItem);
    }

}
