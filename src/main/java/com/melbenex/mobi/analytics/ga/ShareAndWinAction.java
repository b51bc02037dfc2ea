/*
 * Actions for the share-and-win, continue-sharing and social sign-in screens. Three constants all
 * report "open", so the trackers see the same action name for each; only their ordinals, 1, 5 and
 * 7, differ in the bitmask list they read.
 */
package com.melbenex.mobi.analytics.ga;

public enum ShareAndWinAction implements EventAction {
	GA_ACT_SHARE_AND_WIN_RESUME("onResumeShareAndWin"),

	GA_ACT_SHARE_AND_WIN_OPEN("open"),
	GA_ACT_SHARE_AND_WIN_SKIP("skippedShareAndWin"),
	
	GA_ACT_CONTINUE_SHARING_ACCESSED_SHARE_OPTION("acessedSharedOptionContinueSharing"),
	GA_ACT_CONTINUE_SHARING_SKIP("skippedContinueSharing"),
	GA_ACT_CONTINUE_SHARING_OPEN("open"),
	GA_ACT_CONTINUE_SHARING_RESUME("onResumeContinueSharing"),
	
	GA_ACT_SOCIAL_SIGN_IN_OPEN("open"),
	GA_ACT_SOCIAL_SIGN_IN_RESUME("onResumeSocialSignIn");

	private String value;

	ShareAndWinAction(String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return this.value;
	}
}
