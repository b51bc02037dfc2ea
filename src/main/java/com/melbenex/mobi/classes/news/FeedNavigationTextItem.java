package com.melbenex.mobi.classes.news;

import java.util.Locale;
import java.util.Map;

import android.view.View;

import com.melbenex.mobi.resources.ThemeResources;
import com.melbenex.mobi.utils.SystemUtils;

import org.json.JSONObject;

public class FeedNavigationTextItem extends FeedNavigationItem {

    /**
     * Texts keyed by language code. The text stored under the key "default"
     * is used when no text exists for the device language.
     */
    private Map<String, String> textByLanguage;

    private String textSize;

    protected FeedNavigationTextItem(String filter, String size, String textSize, boolean iconColoredByTheme,
            String selectedColor, String unselectedColor, JSONObject selectedStyle, JSONObject unselectedStyle, boolean selected,
            Map<String, String> localizedText) {
        super(filter, size, iconColoredByTheme, selectedColor, unselectedColor, selectedStyle,
                unselectedStyle, selected);

        this.textSize = textSize;
        this.textByLanguage = localizedText;
    }

    /**
     * Retrieves the localized String for the device language. It uses the
     * default language mapped with the key "default" if no equivalent for the
     * device language is found.
     *
     * @return String
     */
    public String getLocalizedText() {
        // Looks up the language code, e.g. "en", then its first two letters, then "default".
        // Returns null if none of these keys exist.
        String deviceLanguage = Locale.getDefault().getLanguage();

        String localizedText = textByLanguage.get(deviceLanguage);
        if (localizedText == null) {
            localizedText = textByLanguage.get(deviceLanguage.substring(0, 2));
            if (localizedText == null) {
                localizedText = textByLanguage.get("default");
            }
        }
        return localizedText;
    }

    @Override
    protected void initViews() {
        icon.setVisibility(View.GONE);
        label.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyState(JSONObject aJsonObjectItemView, int pressedStripVisibility) {
        super.applyState(aJsonObjectItemView, pressedStripVisibility);

        // 0 is View.VISIBLE, which setSelected passes only for the selected state.
        if (pressedStripVisibility == 0) { // if visible
            label.setTextColor(getSelectedColor());
        } else {
            label.setTextColor(getUnselectedColor());
        }
    }

    @Override
    public void bindContent() {
        String text = getLocalizedText();
        // The size is parsed to whole pixels and converted to sp, because setTextSize(float) takes
        // sp.
        float textSize = SystemUtils.pixelsToSp(getTextSizeValue(), context);

        label.setText(text);
        label.setTextSize(textSize);
    }

    public int getTextSizeValue() {
        return (int) ThemeResources.parseDimension(textSize);
    }
}
