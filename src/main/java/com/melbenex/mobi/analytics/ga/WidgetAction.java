/*
 * Widget actions; each string is the sent action name and ordinals 0 to 4 index the widgetEvents
 * list. "adClick" is also used by a news item action, but the category keeps the two apart.
 */
package com.melbenex.mobi.analytics.ga;

public enum WidgetAction implements EventAction{

	GA_CAT_WIDGET_ITEM_CLICKED("widgetItemClick"),
	GA_CAT_WIDGET_INSTANCE_ENABLED("widgetInstalled"), 
	GA_CAT_WIDGET_AD_CLICKED("adClick"), 
	GA_CAT_WIDGET_INSTANCE_DELETED("widgetUnInstalled"),
	GA_CAT_WIDGET_INSTANCE_DISABLED("allWidgetInstancesDisabled");
	
	private String value;

	WidgetAction(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return this.value;
	}

	
}
