package com.melbenex.mobi.notify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.app.NotificationCompat;

import com.melbenex.mobi.core.KiboApplication;

import java.util.List;

/**
 * Helper class to create and show notifications.
 * 
 */
public class NotificationHelper {

	private final AlarmManager				alarmManager;
	private static Context			context;
	private static NotificationManager		notificationManager;
	private static NotificationHelper	instance;

	/**
	 * Generates a new id.
	 * 
	 * @return int (r < (1 << 24))
	 */
	public static int generateNotificationId() {
		// Keeps the low 24 bits of the millisecond clock, so the id is 0 to 16777215 and never
		// negative. It repeats every 16777216 ms (about 4.66 hours), and ids made in the same
		// millisecond are equal.
		return (int) (System.currentTimeMillis() & ((1L << 24) - 1));
	}

	/**
	 * Private constructor. Use the singleton pattern.
	 */
	private NotificationHelper() {
		// context and notificationManager are static and set here, so they stay null until
		// getInstance has run once.
		NotificationHelper.context = KiboApplication.getInstance();
		NotificationHelper.notificationManager = (NotificationManager) NotificationHelper.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Returns the single instance, creating it on first use.
	 */
	public static NotificationHelper getInstance() {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}

	//
	// NOTIFICATION PART
	//

	public void show(int notificationId, Notification notification) {
		// A null notification is ignored. Posting with an id that is already shown replaces that
		// notification.
		if (notification != null) {
			notificationManager.notify(notificationId, notification);
		}
	}

	/**
	 * Creates a notification builder
	 * 
	 * @param title
	 *            The title of the notification.
	 * @param text
	 *            The text body of the notification
	 * @param smallIcon
	 *            The small icon resid
	 * @param largeIcon
	 *            The large icon Bitmap
	 * @param number
	 *            The number that will show in the notification
	 * @param ticker
	 *            The text that will appear when the notification is created
	 * @param priority
	 *            The importance of the notification
	 * @param actions
	 *            A list of Actions that will appear
	 * @param autoCancel
	 *            Will remove the notification when tapped
	 * @param style
	 *            A NotificationStyle
	 * @param styleTitle
	 *            Title for the styling
	 * @param styleSummary
	 *            Summary for the styling
	 * @param inboxLines
	 *            List of Strings for inbox styling
	 * @param styleLargePicture
	 *            Big picture for picture styling
	 * @param styleSmallIcon
	 *            Large icon for picture styling
	 * @param styleBigText
	 *            Text for big text styling
	 * @return NotificationBuilder for adding more styling if needed.
	 */
	public NotificationCompat.Builder createBuilder(
			String title,
			String text,
			int smallIcon,
			Bitmap largeIcon,
			int number,
			String ticker,
			int priority,
			List<NotificationCompat.Action> actions,
			boolean autoCancel,
			NotificationStyle style,
			String styleTitle,
			String styleSummary,
			List<String> inboxLines,
			Bitmap styleLargePicture,
			Bitmap styleSmallIcon,
			String styleBigText) {
		// Null or empty strings, smallIcon -1 and number 0 are treated as unset and skipped.
		// Priority and autoCancel are always applied, and the style is applied even when it is
		// null.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		if ((title != null) && (!title.isEmpty())) {
			builder.setContentTitle((CharSequence) title);
		}
		if ((text != null) && (!text.isEmpty())) {
			builder.setContentText(text);
		}
		if (smallIcon != -1) {
			builder.setSmallIcon(smallIcon);
		}
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
		if (number != 0) {
			builder.setNumber(number);
		}
		if ((ticker != null) && (!ticker.isEmpty())) {
			builder.setTicker(ticker);
		}
		builder.setPriority(priority);
		if (actions != null) {
			for (NotificationCompat.Action action : actions) {
				builder.addAction(action);
			}
		}
		builder.setAutoCancel(autoCancel);

		// createStyle's parameter names differ from what they carry. Position 2 is the style
		// title, 3 the summary, 5 the big picture and 6 the large icon.
		NotificationCompat.Style style2 = createStyle(style, styleTitle, styleSummary, inboxLines, styleLargePicture,
				styleSmallIcon, styleBigText);

		builder.setStyle(style2);

		return builder;
	}

	/**
	 * Creates a notification builder with a Pending Intent
	 * 
	 * @param title
	 *            The title of the notification.
	 * @param text
	 *            The text body of the notification
	 * @param smallIcon
	 *            The small icon resid
	 * @param largeIcon
	 *            The large icon Bitmap
	 * @param number
	 *            The number that will show in the notification
	 * @param ticker
	 *            The text that will appear on statusbar when the notification is created
	 * @param priority
	 *            The importance of the notification
	 * @param actions
	 *            A list of Actions that will appear
	 * @param autoCancel
	 *            Will remove the notification when tapped
	 * @param intentClass
	 *            The activity class that will be opened when the notification is tapped
	 * @param extras
	 *            The Bundle of data that will be passed
	 * @param style
	 *            A NotificationStyle
	 * @param styleTitle
	 *            Title for the styling
	 * @param styleSummary
	 *            Summary for the styling
	 * @param styleController
	 *            List of Strings for inbox styling
	 * @param styleSmallIcon
	 *            Big picture for picture styling
	 * @param styleLargePicture
	 *            Large icon for picture styling
	 * @param styleBigText
	 *            Text for big text styling
	 * @return NotificationBuilder for adding more styling if needed.
	 */
	public NotificationCompat.Builder createBuilderWithIntent(
			String title,
			String text,
			int smallIcon,
			Bitmap largeIcon,
			int number,
			String ticker,
			int priority,
			List<NotificationCompat.Action> actions,
			boolean autoCancel,
			@SuppressWarnings("rawtypes") Class intentClass,
			Bundle extras,
			NotificationStyle style,
			String styleTitle,
			String styleSummary,
			List<String> styleController,
			Bitmap styleSmallIcon,
			Bitmap styleLargePicture,
			String styleBigText) {
		// Arguments pass by position. This method's styleSmallIcon fills createBuilder's
		// styleLargePicture, so it becomes the big picture, and styleLargePicture becomes the
		// large icon.
		NotificationCompat.Builder builder = createBuilder(
				title,
				text,
				smallIcon,
				largeIcon,
				number,
				ticker,
				priority,
				actions,
				autoCancel,
				style,
				styleTitle,
				styleSummary,
				styleController,
				styleSmallIcon,
				styleLargePicture,
				styleBigText);

		PendingIntent pendingIntent = null;
		if (intentClass != null) {
			pendingIntent = createPendingIntent(intentClass, extras);
		} else {
			// Without an activity class, a PendingIntent over an empty Intent is still set, with
			// request code 0, marked immutable.
			Intent intent = new Intent();
			pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		}

		builder.setContentIntent(pendingIntent);

		return builder;
	}

	/**
	 * The same as createBuilderWithIntent, but simply creates and returns an android notification.
	 */
	@SuppressWarnings("rawtypes")
	public Notification buildNotification(
			String title,
			String text,
			int smallIcon,
			Bitmap largeIcon,
			int number,
			String ticker,
			int priority,
			List<NotificationCompat.Action> actions,
			boolean autoCancel,
			Class intentClass,
			Bundle extras,
			NotificationStyle style,
			String styleTitle,
			String styleSummary,
			List<String> styleStrings,
			Bitmap styleLargePicture,
			Bitmap styleSmallIcon,
			String styleBigText) {
		Notification n = createBuilderWithIntent(
				title,
				text,
				smallIcon,
				largeIcon,
				number,
				ticker,
				priority,
				actions,
				autoCancel,
				intentClass,
				extras,
				style,
				styleTitle,
				styleSummary,
				styleStrings,
				styleLargePicture,
				styleSmallIcon,
				styleBigText).build();

		return n;
	}

	/**
	 * Creates a simple notification with a Pending Intent
	 * 
	 * @param title
	 *            The title of the notification.
	 * @param text
	 *            The text body of the notification
	 * @param smallIcon
	 *            The small icon resid
	 * @param intentClass
	 *            The activity class that will be opened when the notification is tapped
	 * @param extras
	 *            The Bundle of data that will be passed
	 * @return The built notification.
	 */
	public Notification buildSimpleNotification(String title, String text,
			int smallIcon,
			@SuppressWarnings("rawtypes") Class intentClass,
			Bundle extras) {
		// Defaults are no large icon, number 0, no ticker, priority -1, no actions, auto cancel
		// on, and no style.
		Notification n = buildNotification(title, text, smallIcon, null, 0, null, -1, null,
				true, intentClass, extras, NotificationStyle.STYLE_NONE, null, null, null, null, null, null);
		return n;
	}

	/**
	 * Shows a basic notification with the message provided.
	 * 
	 * @see NotificationHelper#buildSimpleNotification(String, String, int, Class, Bundle)
	 * @param id
	 *            The id of notification to display
	 * @param title
	 *            The title of the notification.
	 * @param text
	 *            The text body of the notification
	 * @param smallIcon
	 *            The small icon resid
	 * @param intentClass
	 *            The activity class that will be opened when the notification is tapped
	 * @param extras
	 *            The Bundle of data that will be passed
	 */
	public void showNotification(int id, String title, String text, int smallIcon,
			@SuppressWarnings("rawtypes") Class intentClass,
			Bundle extras) {
		Notification n = buildSimpleNotification(title, text, smallIcon, intentClass, extras);
		show(id, n);
	}

	/**
	 * Creates an inbox style from the given title, summary and lines.
	 */
	public NotificationCompat.InboxStyle createInboxStyle(String title,
			String summary,
			List<String> inboxLines) {
		NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();

		if ((title != null) && (!title.isEmpty())) {
			style.setBigContentTitle(title);
		}
		if ((summary != null) && (!summary.isEmpty())) {
			style.setSummaryText(summary);
		}
		if (inboxLines != null) {
			// Lines are added in list order.
			for (int i = 0; i < inboxLines.size(); i++) {
				style.addLine(inboxLines.get(i));
			}
		}

		return style;
	}

	/**
	 * Creates a big picture style from the given title, summary and bitmaps.
	 */
	public NotificationCompat.BigPictureStyle createBigPictureStyle(String title,
			String summary,
			Bitmap bigPicture,
			Bitmap largeIcon) {
		NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();

		if ((title != null) && (!title.isEmpty())) {
			style.setBigContentTitle(title);
		}
		if ((summary != null) && (!summary.isEmpty())) {
			style.setSummaryText(summary);
		}
		if (bigPicture != null) {
			style.bigPicture(bigPicture);
		}
		if (largeIcon != null) {
			style.bigLargeIcon(largeIcon);
		}

		return style;
	}

	/**
	 * Creates a big text style from the given title, summary and text.
	 */
	public NotificationCompat.BigTextStyle createBigTextStyle(String title,
			String summary,
			String bigText) {
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();

		if ((title != null) && (!title.isEmpty())) {
			style.setBigContentTitle(title);
		}
		if ((summary != null) && (!summary.isEmpty())) {
			style.setSummaryText(summary);
		}
		if ((bigText != null) && (!bigText.isEmpty())) {
			style.bigText(bigText);
		}

		return style;
	}

	/**
	 * Creates a pending intent that opens the given activity with its parent stack.
	 */
	public PendingIntent createPendingIntent(
			@SuppressWarnings("rawtypes") Class activityClass,
			Bundle extras) {
		Intent targetIntent = new Intent(context, activityClass);
		if (extras != null) {
			targetIntent.putExtras(extras);
		}

		// Every PendingIntent made here uses request code 0 with FLAG_UPDATE_CURRENT. A later call
		// for the same activity class therefore replaces the extras of one already posted, because
		// extras don't count in PendingIntent matching.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(activityClass);
		stackBuilder.addNextIntent(targetIntent);

		PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

		return pendingIntent;
	}

	/**
	 * Creates the style matching the given NotificationStyle, or null for STYLE_NONE.
	 */
	private NotificationCompat.Style createStyle(NotificationStyle style,
			String text,
			String styleTitle,
			List<String> inboxLines,
			Bitmap styleSmallIcon,
			Bitmap styleLargePicture,
			String styleBigText) {

		NotificationCompat.Style style2 = null;

		// style must not be null, because switching on a null enum throws NullPointerException.
		// STYLE_NONE leaves the result null.
		switch (style) {
			case STYLE_INBOX:
				style2 = createInboxStyle(text, styleTitle, inboxLines);
				break;

			case STYLE_TEXT:
				style2 = createBigTextStyle(text, styleTitle, styleBigText);
				break;

			case STYLE_IMAGE:

					style2 = createBigPictureStyle(text, styleTitle, styleSmallIcon, styleLargePicture);

				break;
		}
		return style2;
	}

}
