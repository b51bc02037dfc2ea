/*
 * Fixed integer ids for notification kinds, read through the public id field.
 */
package com.melbenex.mobi.notify;

//Type Ids of Notifications

public enum NotificationType {

	NOTIFICATION(0),
	NOTIFICATION_PROGRESS(1),
	NOTIFICATION_SKATE_AVAILABLE(2),
	NOTIFICATION_THEME_STORE_AVAILABLE(3);
	
	public final int id;

	private NotificationType(int id) {
		this.id = id;
	}
	

}
