package com.melbenex.mobi;

import android.widget.FrameLayout;

import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.resources.ThemeResources;
import com.melrizo.textinput.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The keyboard's state shared with the rest of the app: the container that holds the keys (and
 * the keyboard menu over them) and the input languages the user selected.
 */
public class KeyboardSettings {

    private static final KeyboardSettings instance = new KeyboardSettings();

    private FrameLayout keyboardContainer;

    public static KeyboardSettings getInstance() {
        return instance;
    }

    public FrameLayout getKeyboardContainer() {
        return keyboardContainer;
    }

    void setKeyboardContainer(FrameLayout keyboardContainer) {
        this.keyboardContainer = keyboardContainer;
    }

    public boolean isKeyboardViewInitialized() {
        LatinIME ime = LatinIME.getInstance();
        return ime != null && ime.getKeyboardView() != null;
    }

    /**
     * Reloads the theme; a keyboard on screen is built again with it.
     */
    public void refreshKeyboardView() {
        ThemeResources.reloadTheme();
        if (isKeyboardViewInitialized()) {
            LatinIME.getInstance().reloadKeyboards();
            LatinIME.getInstance().applyThemeCandidateSwitchThemes();
        }
    }

    /** Codes of the selected input languages (pref selected_languages, comma separated). */
    public List<String> getLanguageCodes() {
        List<String> codes = new ArrayList<String>();
        for (String code : TrayPreferences.INSTANCE.getString("selected_languages", "en").split(",")) {
            if (!code.isEmpty()) {
                codes.add(Language.fromString(code).code);
            }
        }
        return codes;
    }

    public Locale[] getLocales() {
        List<String> codes = getLanguageCodes();
        Locale[] locales = new Locale[codes.size()];
        for (int i = 0; i < locales.length; i++) {
            locales[i] = new Locale(codes.get(i));
        }
        return locales;
    }
}
