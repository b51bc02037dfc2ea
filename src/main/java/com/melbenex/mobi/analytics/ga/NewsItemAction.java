/*
 * News item actions; each string is the sent action name, and the ordinal selects the entry in the
 * kiboAppNewsItemEvents bitmask list, so GA_ACT_NEWS_AD_CLICKED, the tenth constant, reads entry
 * 9.
 */
package com.melbenex.mobi.analytics.ga;

public enum NewsItemAction implements EventAction {
	GA_ACT_NEWS_ITEM_OPEN("openItemFullScreen"),
			GA_ACT_NEWS_ITEM_TYPE_SHARE("shareItem"), 
			GA_ACT_NEWS_ITEM_BACK("backToNewsFeed"), 
			GA_ACT_NEWS_ITEM_READ_IN_FULL("readMoreOnSite"), 
			GA_ACT_NEWS_ITEM_TYPE_UNARCHIVED("unarchiveItem"), 
			GA_ACT_NEWS_ITEM_TYPE_ARCHIVE("archiveItem"), 
			GA_ACT_NEWS_ITEM_TYPE_REMOVE("deleteItem"),
			GA_ACT_NEWS_ITEM_DELETE_YES("deleteItemYes"),
			GA_ACT_NEWS_ITEM_DELETE_NO("deleteItemNo"),
			GA_ACT_NEWS_AD_CLICKED("adClick");

	private String value;

	NewsItemAction(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return this.value;
	}
}
