/*
 * Search bar actions; each string is the sent action name, and ordinals 0 to 4 index this
 * category's bitmask list. The last constant reports a page-opened name rather than one that
 * matches its constant.
 */
package com.melbenex.mobi.analytics.ga;

public enum YahooSearchBarAction implements EventAction {
	GA_ACT_KEYBOARD_SEARCH_BAR_QUERY_SUBMITTED("searchRequest"), 
	GA_ACT_KEYBOARD_SEARCH_BAR_YOUTUBE_LINK_SELECTED("youTubeLinkSelected"),
	GA_ACT_KEYBOARD_SEARCH_BAR_WEB_LINK_SELECTED("webLinkSelected"),
	GA_ACT_KEYBOARD_SEARCH_BAR_IMAGE_LINK_SHARE("imageLinkShare"),
	GA_ACT_KEYBOARD_SEARCH_BAR_CLICKED("YahooSearchPageOpened");
	
	
	private String value;

	YahooSearchBarAction(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return this.value;
	}
	
	
}
