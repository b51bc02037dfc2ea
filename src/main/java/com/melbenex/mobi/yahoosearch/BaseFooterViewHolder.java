package com.melbenex.mobi.yahoosearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.share.search.interfaces.ISearchVertical;
import com.yahoo.mobile.client.share.search.ui.activity.SearchActivity;

import java.util.List;

/**
 * Footer of the search screen that shows one tab per search vertical. Subclasses build the tabs
 * and style the selected one; a tapped tab (its tag is the tab's index) becomes the selected one
 * and chooses the search screen's vertical.
 */
public abstract class BaseFooterViewHolder extends LinearLayout implements View.OnClickListener {

    private List<ISearchVertical> customTabList;

    public BaseFooterViewHolder(Context context) {
        super(context);
    }

    public BaseFooterViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFooterViewHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCustomTabList(List<ISearchVertical> tabs) {
        this.customTabList = tabs;
    }

    /** The search screen hands the footer its verticals; the first one starts selected. */
    public void showTabs(List<ISearchVertical> tabs) {
        setCustomTabList(tabs);
        setupTabs(tabs);
        setSelectedIndex(0);
    }

    /**
     * Sets the height of the footer's tab strip in pixels; 0 collapses it.
     */
    protected void setTabContainerHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        setLayoutParams(params);
    }

    protected abstract void setupTabs(List<ISearchVertical> tabs);

    protected abstract void setSelectedIndex(int position);

    protected abstract void moveIndicator(float positionOffSet);

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Integer && customTabList != null && (Integer) tag < customTabList.size()) {
            setSelectedIndex((Integer) tag);
            ((SearchActivity) getContext()).changeTab((Integer) tag);
        }
    }
}
