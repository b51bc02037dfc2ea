/*
 * Builds one navigation item from its JSON entry, layering per-item overrides on top of the
 * caller's defaults. Values under "commonValues" replace the size, theme tinting, icon colors and
 * background styles; the entry then becomes a text item if it has a "text" object or an image item
 * if it has an "image" object. A missing required key or other JSON error is logged and null is
 * returned, as it is when neither text nor image is present, so callers must check the result.
 */
package com.melbenex.mobi.classes.news;

import com.melbenex.mobi.analytics.EventManager;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.LoggerProvider;
import com.melbenex.mobi.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Factory to creates FeedNavigationItems for all configured types
 * (FeedNavigationImageItem, FeedNavigationTextItem).
 * 
 *
 */
public class FeedNavigationItemFactory {
    private static EventManager eventManager = EventManager.getInstance(KiboApplication.getInstance());

    public static FeedNavigationItem createItem(JSONObject aJson, String itemSize, boolean iconColoredByTheme,
            String selectedColor, String unselectedColor, JSONObject selectedStyle, JSONObject unselectedStyle) {
        FeedNavigationItem item = null;

        try {
            // The "filter" key, and "isSelected" below, are required; if either is missing the
            // catch runs and null is returned.
            String filter = aJson.getString("filter");
            String commonSize = itemSize;
            boolean coloredByTheme = iconColoredByTheme;

            JSONObject colorJson = null;
            JSONObject backgroundJson = null;

            String currentSelectedColor = selectedColor;
            String currentUnselectedColor = unselectedColor;

            JSONObject currentSelectedStyle = selectedStyle;
            JSONObject currentUnselectedStyle = unselectedStyle;

            // Example: defaults selected "#000000" and unselected "#999999" with commonValues
            // {"size":"50%","iconColor":{"selected":"#FFFFFF"}} give size "50%", selected
            // "#FFFFFF" and unselected "#999999"; each sub-key overrides only itself.
            if (aJson.has("commonValues")) {
                JSONObject commonJSONObject = aJson.getJSONObject("commonValues");

                // Without a 'size' in commonValues the given item size is used
                if (commonJSONObject.has("size")) {
                    commonSize = commonJSONObject.getString("size");
                } else {
                    commonSize = itemSize;
                }

                if (commonJSONObject.has("iconColoredByTheme")) {
                    coloredByTheme = commonJSONObject.getBoolean("iconColoredByTheme");
                }

                if (commonJSONObject.has("iconColor")) {
                    colorJson = commonJSONObject.getJSONObject("iconColor");
                }

                if (colorJson != null) {
                    if (colorJson.has("selected")) {
                        currentSelectedColor = colorJson.getString("selected");
                    }

                    if (colorJson.has("unselected")) {
                        currentUnselectedColor = colorJson.getString("unselected");
                    }
                }

                if (commonJSONObject.has("background")) {
                    backgroundJson = commonJSONObject.getJSONObject("background");
                }

                // The background "selected" and "unselected" objects become the styles that
                // FeedNavigationItem.applyState receives for each state.
                if (backgroundJson != null) {
                    if (backgroundJson.has("selected")) {
                        currentSelectedStyle = backgroundJson.getJSONObject("selected");
                    }

                    if (backgroundJson.has("unselected")) {
                        currentUnselectedStyle = backgroundJson.getJSONObject("unselected");
                    }
                }
            }

            boolean isSelected = aJson.getBoolean("isSelected");

            // Text wins when both "text" and "image" exist. Every key of "text" is a language code
            // mapped to its string, and "textSize" is required alongside it.
            if (aJson.has("text")) {
                JSONObject text = aJson.getJSONObject("text");

                Map<String, String> localizedText = new HashMap<String, String>();
                Iterator<String> i = text.keys();

                while (i.hasNext()) {
                    String language = i.next();
                    String langText = text.getString(language);

                    localizedText.put(language, langText);
                }

                String textSize = aJson.getString("textSize");

                item = new FeedNavigationTextItem(filter, commonSize, textSize, coloredByTheme, currentSelectedColor,
                        currentUnselectedColor, currentSelectedStyle, currentUnselectedStyle, isSelected, localizedText);

            } else if (aJson.has("image")) {
                // Both image names are required; a missing one discards the whole item.
                JSONObject image = aJson.getJSONObject("image");

                String selectedImage = image.getString("selected");
                String unselectedImage = image.getString("unselected");

                item = new FeedNavigationImageItem(filter, commonSize, coloredByTheme, currentSelectedColor,
                        currentUnselectedColor, currentSelectedStyle, currentUnselectedStyle, isSelected, selectedImage,
                        unselectedImage);

            } else {
                LoggerProvider.getLogger().error("FeedNavigationItemFactory", "Text or Image not found");
                LogUtils.logDebug("FeedNavigationItemFactory: Text or Image not found");
            }

        } catch (JSONException e) {
            LoggerProvider.getLogger().error("FeedNavigationItemFactory", "Could not parse aJson: " + aJson);
            LogUtils.logDebug("Error: Could not parse aJson in FeedNavigationItemFactory: " + aJson + "JSONException: " + e.toString());
        }

        return item;
    }
}
