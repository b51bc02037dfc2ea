/*
 * Actions for the install guide; each string is the reported action name, and the declaration
 * order gives the ordinal that indexes the installManagerEvents bitmask list.
 */
package com.melbenex.mobi.analytics.ga;

public enum InstallManagerAction implements EventAction {

	GA_ACT_INST_MAN_MAIN_ENABLE_KEYBOARD_ENTERED("installGuideOpened"), GA_ACT_INST_MAN_ITEM_CLICKED(
			"installGuideItemClick"), GA_ACT_INST_DEVICE_INSTALLED_KEYBOARDS("deviceInstalledKeyboards"), GA_ACT_INST_MAN_TERMS_OF_USE_CLICKED(
			"termsOfUseItemClick"), GA_ACT_INST_MAN_CUSTOMIZE_AND_FINISH_ITEM_CLICK("customizeAndFinishedItemClick"), 
			/**
			 * Ordinals run on across the wrapped lines: GA_ACT_INST_MAN_SETTINGS_SUPPORT is
			 * ordinal 5. The reported name is the constructor argument, not the constant name, so
			 * GA_ACT_INST_MAN_MAIN_SELECT_KEYBOARD_SELECTED reports deviceActiveKeyboards.
			 */
			GA_ACT_INST_MAN_SETTINGS_SUPPORT("settingsSupport"), GA_ACT_INST_MAN_MAIN_ENABLE_KEYBOARD_SET_ENABLED(
			"enableKeyboardSetEnabled"), GA_ACT_INST_TERM_OF_USE_OPENED("termsOfUseOpened"), GA_ACT_INST_MAN_MAIN_SELECT_KEYBOARD_SELECTED(
			"deviceActiveKeyboards"), GA_ACT_INST_MAN_MAIN_ENABLE_KEYBOARD_NOT_SET_ENABLED("enableKeyboardNotSetEnabled"),
					GA_ACT_INST_MAN_DEVICE_DETAILS("deviceDetails");

	private String value;

	InstallManagerAction(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return this.value;
	}

}
