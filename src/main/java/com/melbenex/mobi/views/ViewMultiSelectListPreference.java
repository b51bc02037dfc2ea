package com.melbenex.mobi.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.yahoosearch.SearchEngine;

import java.util.HashSet;
import java.util.Set;

/**
 * Class to control MultiSelectList for Search Bar
 *
 */
public class ViewMultiSelectListPreference extends MultiSelectListPreference {

    public ViewMultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewMultiSelectListPreference(Context context) {
        super(context);
    }

    /**
     * Condition to verify that when a tab is uncheck, the number of tabs not be zero, since there must be at least one tab
     *
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // super handles the dialog result first, so getValues reflects what the user just chose.
        super.onDialogClosed(positiveResult);

        Set<String> defaultValue = new HashSet<String>();
        defaultValue.add(SearchEngine.WEB.toString());
        Set<String> selected = getValues();
        // An empty selection is replaced with only the web search tab, and an error dialog is
        // shown.
        if (selected.size() == 0) {
            showSelectionError();
            setValues(defaultValue);
        }
    }

    /**
     * Message is displayed when user tries to uncheck all tabs
     */
    private void showSelectionError() {
        // The dialog cannot be cancelled, so the user must press the button, which reopens the tab
        // selection on the search bar screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(AppResources.StringIds.settings_tabs_selection_title));
        builder.setMessage(getContext().getResources().getString(AppResources.StringIds.settings_tabs_selection_error_message))
               .setCancelable(false)
               .setPositiveButton(getContext().getResources().getString(AppResources.StringIds.settings_tabs_selection_error_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        	new ViewMultiSelectListPreference(getContext());
                        	// Reopen the tabs selection from the search bar screen
                        	PreferenceScreen screen = (PreferenceScreen) getPreferenceManager().findPreference("preference_screen_search_bar");
                        	// The list position is taken from the preference's order, which
                        	// assumes the order matches its position in that screen.
                        	screen.onItemClick(null, null, getPreferenceManager().findPreference("multi_tabs_selection").getOrder(), 0);
                        }
                    }
                );
        AlertDialog alert = builder.create();
        alert.show();
    }
}
