/*
 * Keyboard actions reported under keyboardEvents; each string is the sent action name, and the
 * ordinal picks that action's bitmask entry, from 0 to 4.
 */
package com.melbenex.mobi.analytics.ga;

public enum KeyboardAction implements EventAction {
	GA_ACT_CANDIDATE_SELECTED("linguisticBarItemClick"),
	GA_ACT_KEYBOARD_OPEN("keyboardOpened"), 
	GA_ACT_KEYBOARD_APPS_DATA_SENT("deviceInstalledApps"), 
	GA_ACT_KEYBOARD_FILE_SENT("userModelSent"), 
	GA_ACT_KEYBOARD_SCRAF_BAR_ITEM_CLICK("scarfBarItemClick");

	private String value;

	KeyboardAction(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return this.value;
	}
}
