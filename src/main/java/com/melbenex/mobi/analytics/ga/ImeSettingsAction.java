/*
 * Actions for the input-method settings screens. Each constant's string is the action name sent to
 * the trackers, and its ordinal picks its entry in the settingsEvents bitmask list.
 */
package com.melbenex.mobi.analytics.ga;

public enum ImeSettingsAction implements EventAction {
	/**
	 * Declaration order matters: inserting or moving a constant shifts the bitmask entry that
	 * every later constant reads, for example the last constant, ordinal 13, reads the fourteenth
	 * entry.
	 */
	GA_ACT_IME_SETTINGS_LANGUAGE_CHANGE("languagesChange"),
	GA_ACT_IME_SETTINGS_LANGUAGE_DOWNLOAD("languagesDownload"),
	GA_ACT_IME_SETTINGS_ABOUT_ITEM_CLICK("aboutItemClick"),
	GA_ACT_OPEN("settingsOpened"),
	GA_ACT_IME_SETTINGS_SUPPORT_ITEM_CLICK("supportItemClick"),
	GA_ACT_IME_SETTINGS_ITEM_CLICK("settingsItemClick"),
	GA_ACT_IME_SETTINGS_INPUT_METHOD_CHANGE("inputMethodSettingsChange"),
	GA_ACT_IME_SETTINGS_YAHOO_SEARCH_FEED("searchBarSettingsChange"),
	GA_ACT_IME_SETTINGS_YAHOO_SEARCH_FEED_CLICKED("searchBarSettingsItemClick"),
	GA_ACT_IME_SETTINGS_LANGUAGES_LIST_OPENED("languagesOpened"),
	GA_ACT_IME_SETTINGS_KEY_BEHAVIOR ("KeyBehaviorChange"),
	GA_ACT_IME_SETTINGS_WORD_SUGGESTIONS_CHANGE ("wordSuggestionChange"),
	GA_ACT_IME_SETTINGS_WORD_SUGGESTIONS_CLICKED ("wordSuggestionItemClick"),
	GA_ACT_IME_SETTINGS_UNZIP_LANGUAGE_FAILED ("UnzipLanguageFailed");
	private String value;

	ImeSettingsAction(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return this.value;
	}
}
