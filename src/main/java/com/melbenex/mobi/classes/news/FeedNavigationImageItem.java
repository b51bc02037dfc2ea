/*
 * Navigation item shown only as an icon: the label is hidden and the icon comes from theme images
 * named for the selected and unselected states. When the item is colored by theme, state changes
 * tint the icon with the parsed selected or unselected color; otherwise they swap the icon
 * drawable. During inflation the base class calls initViews, then bindContent, then setSelected,
 * so the state pass runs after bindContent and can replace the drawable it set.
 */
package com.melbenex.mobi.classes.news;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.melbenex.mobi.resources.ThemeResources;

import org.json.JSONObject;

public class FeedNavigationImageItem extends FeedNavigationItem {
    private final String selectedImage;

    private final String unselectedImage;

    protected FeedNavigationImageItem(String filter, String size, boolean iconColoredByTheme, String selectedColor,
            String unselectedColor, JSONObject selectedStyle, JSONObject unselectedStyle, boolean selected,
            String selectedImage, String unselectedImage) {
        super(filter, size, iconColoredByTheme, selectedColor, unselectedColor, selectedStyle,
                unselectedStyle, selected);

        this.selectedImage = selectedImage;
        this.unselectedImage = unselectedImage;
    }

    public String getSelectedImage() {
        return selectedImage;
    }

    public String getUnselectedImage() {
        return unselectedImage;
    }

    public Drawable getSelectedDrawable() {
        return ThemeResources.getDrawable(getSelectedImage());
    }

    public Drawable getUnselectedDrawable() {
        return ThemeResources.getDrawable(getUnselectedImage());
    }

    @Override
    protected void initViews() {
        icon.setVisibility(View.VISIBLE);
        label.setVisibility(View.GONE);
    }

    @Override
    public void applyState(JSONObject aJsonObjectItemView, int pressedStripVisibility) {
        super.applyState(aJsonObjectItemView, pressedStripVisibility);

        if (pressedStripVisibility == 0) { // if visible
            if (isIconColoredByTheme()) {
                icon.setColorFilter(getSelectedColor());
            } else {
                icon.setImageDrawable(getSelectedDrawable());
            }

        } else {
            if (isIconColoredByTheme()) {
                icon.setColorFilter(getUnselectedColor());
            } else {
                icon.setImageDrawable(getUnselectedDrawable());
            }
        }
    }

    @Override
    public void bindContent() {
        if (isSelected()) {
            icon.setImageDrawable(getSelectedDrawable());
        } else {
            icon.setImageDrawable(getUnselectedDrawable());
        }
    }
}
