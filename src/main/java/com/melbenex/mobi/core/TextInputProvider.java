/*
 * Creates one TextInputAPI per process through a holder class, on the first getInstance call, from
 * preferences read at that moment. "selected_languages" is a comma list defaulting to "en", so
 * "en,fr" gives two languages, and "input_language" picks the current one. The same Vector is
 * passed as both the installed and the active languages, and the instance is returned whether or
 * not init succeeds.
 */
package com.melbenex.mobi.core;

import com.melbenex.mobi.prefs.PrefDefaults;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.utils.SystemUtils2;
import com.melrizo.textinput.Language;
import com.melrizo.textinput.TextInputAPI;
import com.melrizo.textinput.TextInputAPIInitParams;

import java.util.Vector;

public final class TextInputProvider {
	private static class TextInputHolder {
		private static TextInputAPI instance = createTextInput();
		private static boolean initialized = false;
	}

	public final static TextInputAPI getInstance() {
		return TextInputHolder.instance;
	}

	private static TextInputAPI createTextInput() {
		// Needs KiboApplication.getInstance to be set, so getInstance here must not be called
		// before the application's onCreate assigns it.
		KiboApplication app = KiboApplication.getInstance();
		TrayPreferences pref = TrayPreferences.INSTANCE;

		boolean allowSmsAbbreviations = pref.getBoolean("allow_sms_abbreviations", PrefDefaults.smsAbbreviationsAllowed);
		boolean blockOffensiveWords = pref.getBoolean("block_offensive_words", PrefDefaults.blockOffensiveWords);
		String languages[] = pref.getString("selected_languages", "en").split(",");
		Vector<Language> activeLanguages = new Vector<Language>();
		for (int i = 0; i < languages.length; ++i) {
			activeLanguages.add(Language.fromString(languages[i]));
		}
		String langPath =  SystemUtils2.getLangDir(app);
		Language current = Language.fromString(pref.getString("input_language", "en"));
		if (activeLanguages.isEmpty()) {
			current = Language.ENGLISH;
			activeLanguages.add(current);
		}

		TextInputAPIInitParams params = new TextInputAPIInitParams();
		params.mLanguagePacksPath = langPath;
		params.mInstalled = activeLanguages;
		params.mActive = activeLanguages;
		params.mCurrent = current;
		params.mAllowSmsAbbreviations = allowSmsAbbreviations;
		params.mBlockOffensiveWords = blockOffensiveWords;
		TextInputAPI instance = new TextInputAPI();
		TextInputHolder.initialized = instance.init(app, params);
		return instance;
	}
}
