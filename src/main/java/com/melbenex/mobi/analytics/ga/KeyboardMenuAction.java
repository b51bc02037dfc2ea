/*
 * Keyboard menu actions; ordinals 0 and 1 pick their entries in the keyboardMenuEvents bitmask
 * list, and the strings are the sent names.
 */
package com.melbenex.mobi.analytics.ga;

public enum KeyboardMenuAction implements EventAction {
	GA_CAT_KEYBOARD_MENU_OPENED("keyboardMenuOpened"), 
	GA_CAT_KEYBOARD_MENU_ITEM_CLICK("keyboardMenuItemClicked");

	private String value;

	KeyboardMenuAction(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return this.value;
	}
}
