/*
 * Actions for the main feed screen; the strings are the sent names, and ordinals 0 to 4 index the
 * bitmask list for this category.
 */
package com.melbenex.mobi.analytics.ga;

public enum ListFeedAction implements EventAction {
	GA_ACT_LIST_FEED_OPEN("kiboAppOpened"),
	GA_ACT_LIST_FEED_GO_BACK("back"),
	GA_ACT_LIST_FEED_FILTER("menuItemClick"),
	GA_ACT_LIST_FEED_ASK_FOR_NEWS_REFRESH("newsFeedRefresh"),
	GA_ACT_LIST_FEED_EXTERNAL_LINK ("openFansSiteOrApp");

	private String value;

	ListFeedAction(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return this.value;
	}
}
