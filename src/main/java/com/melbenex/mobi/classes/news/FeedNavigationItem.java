/*
 * Base for one selectable button in the feed navigation bar, built from theme colors, JSON
 * background styles and a size string. A caller configures the strip with applyStyle, then calls
 * getView, which inflates the layout, lets the subclass set up and fill its icon or label, applies
 * the width and replays the current selection. A selection change, from setSelected or from a
 * click toggling the state, restyles the container background and strip visibility through
 * applyState and then notifies the listener. Subclasses override initViews, bindContent and
 * applyState to switch between icon and label content.
 */
package com.melbenex.mobi.classes.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.CompatUtils;
import com.melbenex.mobi.utils.LogUtils;
import com.melbenex.mobi.utils.SystemUtils;
import com.melbenex.mobi.views.FeedNavigationListener;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FeedNavigationItem implements View.OnClickListener {
    // The context used by the items
    protected Context context = KiboApplication.getInstance();

    // The scale density for the current resources.
    protected final float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

    /**
     * Filter value from the item's JSON, exposed through getFilter; this class does not read it
     * otherwise.
     */
    private final String filter;

    /**
     * Width spec such as "30%" or "48dp", parsed by applyWidth; other formats leave the width
     * wrapping its content.
     */
    private final String size;

    // If it is true, the icon is tinted with the selected/unselected colors.
    private final boolean iconColoredByTheme;

    //The color for the selected state
    private final String selectedColor;

    //The color for the not selected state
    private final String unselectedColor;

    private final JSONObject selectedStyle;

    private final JSONObject unselectedStyle;

    //Is the item selected?
    private boolean selected;

    //The height for the pressed strip
    private int height;

    //The clickable container
    private RelativeLayout container;

    //The strip
    private View pressedStrip;

    //The icon
    protected ImageView icon;

    //The label
    protected TextView label;

    //The root view of the item
    private View rootView;

    /**
     * Strip color, height and margins are set only through applyStyle and are read when the view
     * is inflated, so applyStyle must run before getView; until then they stay 0.
     */
    private int backgroundColor;

    private int marginLeft;

    private int marginRight;

    /**
     * Notified after every setSelected call, including the one made while inflating the view.
     */
    private FeedNavigationListener listener;

    protected FeedNavigationItem(String filter, String size, boolean iconColoredByTheme, String selectedColor,
            String unselectedColor, JSONObject selectedStyle, JSONObject unselectedStyle, boolean selected) {
        this.filter = filter;

        this.size = size;

        this.iconColoredByTheme = iconColoredByTheme;

        this.selectedColor = selectedColor;

        this.unselectedColor = unselectedColor;

        this.selectedStyle = selectedStyle;

        this.unselectedStyle = unselectedStyle;

        this.selected = selected;
    }

    /**
     * Gets the filter for the item
     *
     * @return
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Get the desired size
     *
     * @return
     */
    public String getSize() {
        return size;
    }

    /**
     * Whether the icon is tinted with the selected/unselected colors instead
     * of using the selected/unselected images.
     *
     * @return boolean
     */
    public boolean isIconColoredByTheme() {
        return iconColoredByTheme;
    }

    /**
     * Get the item view based on its state
     *
     * @return
     */
    public View getView() {
        // Each call inflates a fresh layout and replaces the stored view references, so views
        // returned by earlier calls no longer receive state updates.
        inflateView();

        return rootView;
    }

    protected void inflateView() {
        rootView = View.inflate(context, AppResources.LayoutRes.lo_feed_item_custom_view, null);

        container = (RelativeLayout) rootView.findViewById(AppResources.IdRes.rlFeedNavigationButton);
        icon = (ImageView) rootView.findViewById(AppResources.IdRes.ivFeedNavigationButton);
        pressedStrip = rootView.findViewById(AppResources.IdRes.viewPressedButtonStrip);
        label = (TextView) rootView.findViewById(AppResources.IdRes.txtFeedNavigationButton);

        pressedStrip.setBackgroundColor(backgroundColor);

        // The strip spans the container width at the configured height, pinned to the bottom with
        // the configured side margins.
        RelativeLayout.LayoutParams stripLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);

        stripLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stripLayoutParams.setMargins(marginLeft, 0, marginRight, 0);

        pressedStrip.setLayoutParams(stripLayoutParams);

        // Order matters: initViews picks which of icon and label is visible, bindContent fills it,
        // applyWidth needs rootView, and setSelected runs last so the state colors and background
        // override the bound content.
        initViews();

        bindContent();

        applyWidth();

        setSelected(isSelected());

        // Clicks on the container toggle selection through onClick; the system click sound is
        // turned off.
        container.setOnClickListener(this);
        container.setSoundEffectsEnabled(false);
        
        // The tag lets code holding only the view get back to this item.
        rootView.setTag(this);
    }

    /**
     * Example: "25%" gives width 0 and weight 0.25, sharing the parent LinearLayout's space by
     * weight; "48dp" gives 48 times scaledDensity pixels. A value without either suffix keeps
     * WRAP_CONTENT, and a non-numeric prefix throws NumberFormatException.
     */
    public void applyWidth() {
        String sizing = getSize();

        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        if (sizing.contains("%")) {
            String percent = sizing.split("%")[0];
            int value = Integer.parseInt(percent);

            rootLayoutParams.width = 0;
            rootLayoutParams.weight = value / 100f;

        } else if (sizing.contains("dp")) {

            String pixels = sizing.split("dp")[0];
            int value = Integer.parseInt(pixels);

            rootLayoutParams.width = (int) (value * scaledDensity);
        }

        rootView.setLayoutParams(rootLayoutParams);
    }

    /**
     * It must be overrided to initialize the views.
     */
    protected abstract void initViews();

    /**
     * Background sources are tried in order: an "image" key names a theme drawable, otherwise a
     * "shape" object is parsed into a GradientDrawable, otherwise a "color" hex string is
     * required. A JSON error is logged and leaves the background unchanged, but the strip
     * visibility has already been applied.
     */
    public void applyState(JSONObject aJsonObjectItemView, int pressedStripVisibility) {
        pressedStrip.setVisibility(pressedStripVisibility);

        if (aJsonObjectItemView.has("image")) {
            try {
                Drawable d = ThemeResources.getBackgroundDrawable(aJsonObjectItemView.getString("image"));

                CompatUtils.setViewBackground(container, d);

            } catch (JSONException e) {
                LoggerProvider.getLogger().error("FeedNavigationItem", "Could not parse backgroundObject: " + aJsonObjectItemView);
                LogUtils.logDebug("Could not parse backgroundObject in FeedNavigationItem: " + aJsonObjectItemView);
            }

        } else if (aJsonObjectItemView.has("shape")) {
            try {
                JSONObject shapeItem = aJsonObjectItemView.getJSONObject("shape");
                GradientDrawable gD = SystemUtils.parseGradientDrawable(shapeItem);

                CompatUtils.setViewBackground(container, gD);

            } catch (JSONException e) {
                LoggerProvider.getLogger().error("FeedNavigationItem", "Could not parse backgroundObject: " + aJsonObjectItemView);
                LogUtils.logDebug("Could not parse backgroundObject in FeedNavigationItem: " + aJsonObjectItemView);
            }

        } else {
            try {
                String colorHex = aJsonObjectItemView.getString("color");
                container.setBackgroundColor(ThemeResources.parseColor(colorHex));
            } catch (JSONException e) {
                LoggerProvider.getLogger().error("FeedNavigationItem", "Could not parse backgroundObject: " + aJsonObjectItemView);
                LogUtils.logDebug("Could not parse backgroundObject in FeedNavigationItem: " + aJsonObjectItemView);
            }
        }
    }

    /**
     * Fills the item views with their content.
     */
    public abstract void bindContent();

    /**
     * Selected shows the strip and applies selectedStyle; unselected makes the strip INVISIBLE, so
     * it keeps its space, and applies unselectedStyle. The views must already be inflated.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;

        if (selected) {
            applyState(selectedStyle, View.VISIBLE);
        } else {
            applyState(unselectedStyle, View.INVISIBLE);
        }

        if (listener != null) {
            listener.onItemSelectionChanged(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A click toggles, so tapping a selected item deselects it; this class does not deselect
        // other items.
        setSelected(!isSelected());
    }

    /**
     * Colors are parsed on each call, so the stored strings must be valid for
     * ThemeResources.parseColor.
     */
    public int getSelectedColor() {
        return ThemeResources.parseColor(selectedColor);
    }

    public int getUnselectedColor() {
        return ThemeResources.parseColor(unselectedColor);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only keys that are present are read, so absent ones keep their previous values. A
     * JSONException is logged and stops the remaining keys from being read, in the order color,
     * height, marginLeft, marginRight.
     */
    public void applyStyle(JSONObject aJsonObjectItemSelectedView) {
        try {
            if (aJsonObjectItemSelectedView.has("color")) {
                String colorStr = aJsonObjectItemSelectedView.getString("color");
                backgroundColor = ThemeResources.parseColor(colorStr);
            }

            if (aJsonObjectItemSelectedView.has("height")) {
                String heightStr = aJsonObjectItemSelectedView.getString("height");
                height = (int) ThemeResources.parseDimension(heightStr);
            }

            if (aJsonObjectItemSelectedView.has("marginLeft")) {
                String marginLeftStr = aJsonObjectItemSelectedView.getString("marginLeft");
                marginLeft = (int) ThemeResources.parseDimension(marginLeftStr);
            }

            if (aJsonObjectItemSelectedView.has("marginRight")) {
                String marginRightStr = aJsonObjectItemSelectedView.getString("marginRight");
                marginRight = (int) ThemeResources.parseDimension(marginRightStr);
            }

        } catch (JSONException e) {
            LogUtils.logException("FeedNavigationItem", e);
            LoggerProvider.getLogger().error("FeedNavigationItem",
                            "Could not parse aJsonObjectItemSelectedView: " + aJsonObjectItemSelectedView);
            LogUtils.logDebug("Could not parse aJsonObjectItemSelectedView in FeedNavigationItem: "
                            + aJsonObjectItemSelectedView);
        }
    }

    public FeedNavigationListener getListener() {
        return listener;
    }

    public void setListener(FeedNavigationListener theListener) {
        this.listener = theListener;
    }

    /**
     * Needs the views created by getView; before inflation these fields are null.
     */
    public void setEnabledState(boolean theState) {
        icon.setEnabled(theState);
        container.setEnabled(theState);
        label.setEnabled(theState);
    }
}
