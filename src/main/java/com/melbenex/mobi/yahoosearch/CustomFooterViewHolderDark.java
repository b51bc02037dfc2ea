/*
 * Builds the dark search footer: one equal-width tab per search vertical, plus an indicator bar
 * one tab wide. setupTabs must run first, because it stores the tab list, fills the tab container
 * and sizes the indicator. setSelectedIndex and moveIndicator then depend on that list and that
 * width.
 */
package com.melbenex.mobi.yahoosearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbenex.mobi.AppResources;
import com.yahoo.mobile.client.share.search.interfaces.ISearchVertical;
import com.yahoo.mobile.client.share.search.ui.view.Utils;

import java.util.List;

/**
 * Dark footer showing one tab per Yahoo search vertical, with a sliding indicator under the selected tab.
 */
public class CustomFooterViewHolderDark extends BaseFooterViewHolder {

    // Variables
    private List<ISearchVertical> tabs;

    /**
     * The bar under the tabs. Its width and horizontal offset are both in tabWidth units.
     */
    private View tabIndicator;

    /**
     * Screen width divided by the number of tabs, set in setupTabs.
     */
    private int tabWidth = 0;

    /**
     * Kept so each vertical's label can be looked up with it.
     */
    private Context context = null;

    public CustomFooterViewHolderDark(Context context) {
        super(context);
        this.context = context;
    }

    public CustomFooterViewHolderDark(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomFooterViewHolderDark(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void setupTabs(List<ISearchVertical> tabs) {

        this.tabs = tabs;
        // Also hands the list to the base class, along with the local copy kept for
        // setSelectedIndex.
        setCustomTabList(this.tabs);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final LinearLayout tabContainer = (LinearLayout) findViewById(AppResources.IdRes.search_tab_label_container);
        // Clears tabs from an earlier call so repeated setup does not add duplicates.
        tabContainer.removeAllViews();
        int i = 0;
        int j = 0;
        while (i < this.tabs.size()) {
            ISearchVertical iSearchVertical = this.tabs.get(i);
            LinearLayout tab = (LinearLayout) inflater.inflate(AppResources.LayoutRes.yahoo_search_tab_with_icon, null);
            TextView tabLabel = (TextView) tab.findViewById(AppResources.IdRes.tab_text);
            tabLabel.setText(iSearchVertical.getLabel(context));
            // Zero width with weight 1 splits the container evenly among the tabs.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1f;
            tabLabel.setOnClickListener(this);
            // The tag records the tab's position, matching its index in the list, so the shared
            // click listener can tell which label was clicked.
            tabLabel.setTag(Integer.valueOf(j));
            tabContainer.addView(tab, layoutParams);
            i++;
            j++;
        }
        // For example, a 1080-pixel screen with three tabs gives tabWidth 360, and the indicator
        // is sized to match.
        tabWidth = Utils.getScreenWidth(getContext()) / tabContainer.getChildCount();
        tabIndicator = findViewById(AppResources.IdRes.search_tab_indicator);
        // setting tab width
        ViewGroup.LayoutParams params = tabIndicator.getLayoutParams();
        params.width = tabWidth;
        tabIndicator.setLayoutParams(params);

        // With a single vertical there is nothing to switch between, so the tab row is collapsed
        // to zero height.
        if (this.tabs.size() == 1) {
            setTabContainerHeight(0);
        }
    }

    /**
     * Sets the selected text and background colours on the tab at position and the normal colours
     * on all others, then slides the indicator under it. This does nothing before setupTabs has
     * stored a list.
     */
    @Override
    protected void setSelectedIndex(int position) {
        if (this.tabs != null) {
            int tabsNumber = this.tabs.size();
            for (int i = 0; i < tabsNumber; i++) {
                if (i == position) {
                    styleTab(i, getResources().getColor(AppResources.ColorRes.yahoo_search_tab_select_text_color), true);
                } else {
                    styleTab(i, getResources().getColor(AppResources.ColorRes.yahoo_search_tab_normal_text_color), false);
                }
            }
            moveIndicator(position);
        }
    }

    /**
     * Looks the tab up by its child index in the container, so position must match the order in
     * which setupTabs added it.
     */
    private void styleTab(int position, int color, boolean selected) {
        final LinearLayout container = (LinearLayout) findViewById(AppResources.IdRes.search_tab_label_container);
        final LinearLayout tab = (LinearLayout) container.getChildAt(position);
        final TextView tabLabel = (TextView) tab.findViewById(AppResources.IdRes.tab_text);
        if (tab != null && tabLabel != null) {
            tabLabel.setTextColor(color);
            if (selected) {
                tab.setBackgroundColor(getResources().getColor(AppResources.ColorRes.yahoo_search_tab_select_background_color));
            } else {
                tab.setBackgroundColor(getResources().getColor(AppResources.ColorRes.yahoo_search_tab_normal_background_color));
            }
        }
    }

    /**
     * A fractional offset moves the bar partway between tabs. For example, 1.5 with tabWidth 360
     * places it at 540 pixels.
     */
    @Override
    protected void moveIndicator(float positionOffSet) {
        tabIndicator.setTranslationX(tabWidth * positionOffSet);
    }

}
