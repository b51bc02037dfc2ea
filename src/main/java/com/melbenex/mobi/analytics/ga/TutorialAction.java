/*
 * Tutorial actions; ordinals 0 and 1 index the tutorialEvents bitmask list, and the strings are
 * the sent names.
 */
package com.melbenex.mobi.analytics.ga;

public enum TutorialAction implements EventAction {
	GA_ACT_TUTORIAL_OPEN("tutorialOpened"),
	GA_ACT_TUTORIAL_ITEM_CLICK("tutorialItemClick");

	private String value;

	TutorialAction(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return this.value;
	}
}
