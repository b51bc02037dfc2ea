package com.melbenex.mobi.notify;

/**
 *Style of the notification
 */
public enum NotificationStyle {
	/**
	 * STYLE_NONE makes createStyle return null. Each other value selects one style builder.
	 */
	STYLE_NONE, // no style attached
	STYLE_TEXT, // the body of the notification will show a bigtext style
	STYLE_INBOX, // the body of the notification will show a inbox style
	STYLE_IMAGE// the body of the notification will show a bigpicture style
}
