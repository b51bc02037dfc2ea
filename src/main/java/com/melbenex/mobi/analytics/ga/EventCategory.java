/*
 * Lists the event categories, each pairing an action enum class with a category name. trackEvent
 * sends that name as the event category and also uses it as the preference key for the category's
 * comma-separated bitmask list.
 */
package com.melbenex.mobi.analytics.ga;

public enum EventCategory {

	GA_CAT_INSTALL_MANAGER(InstallManagerAction.class, "installManagerEvents"), GA_CAT_LIST_FEED(ListFeedAction.class,
			"kiboAppEvents"), GA_CAT_NEWS_ITEM(NewsItemAction.class, "kiboAppNewsItemEvents"), GA_CAT_TUTORIAL(
			TutorialAction.class, "tutorialEvents"), GA_CAT_IME_SETTINGS(ImeSettingsAction.class, "settingsEvents"), GA_CAT_KEYBOARD(
			KeyboardAction.class, "keyboardEvents"), GA_CAT_SHARE_AND_WIN(ShareAndWinAction.class, "ShareAndWinEvents"), GA_CAT_YAHOO_SEARCH_BAR(
			YahooSearchBarAction.class, "yahooSearchBarEvents"), GA_CAT_STORE(StoreAction.class, "storeEvents"), GA_CAT_KEYBOARD_MENU(
					KeyboardMenuAction.class,	"keyboardMenuEvents"),
					GA_CAT_WIDGET(WidgetAction.class,"widgetEvents"),
					GA_CAT_MARKETING_MODEL(MarketingModelAction.class,"MarketingModelEvents");

	private String category;
	/**
	 * Records which action enum belongs to each category; trackEvent does not check that the
	 * action it gets is of this class.
	 */
	private Class<? extends Enum<?>> actionsClass;

	EventCategory(Class<? extends Enum<?>> actionsClass, String category) {
		this.actionsClass = actionsClass;
		this.category = category;
	}

	/**
	 * This string is also the preference key in trackEvent, so changing a name makes it read a
	 * different preference and fall back to the default bitmask 3.
	 */
	public String getValue() {
		return this.category;
	}

}
