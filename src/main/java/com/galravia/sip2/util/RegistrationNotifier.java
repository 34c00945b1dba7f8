package com.galravia.sip2.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.Main;
import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.messages.MessagesActivity;
import com.galravia.sip2.service.contact.ConversationSummary;
import com.galravia.sip2.service.contact.MessageThread;
import com.galravia.sip2.service.contact.db.NotificationDao;
import com.galravia.sip2.service.xmpp.XmppMessage;
import com.galravia.sip2.settings.Setting;
import com.jalvatra.messages.TextMessage;
import com.jalvatra.sip.SipAccountManager;
import com.jalvatra.util.Logger;

import java.util.Date;

/**
 * Status bar notifications: the SIP registration state and the unread chat messages.
 */
public class RegistrationNotifier {

	/**
	 * Separate ids, so registration and message notifications replace only their own kind.
	 */
	private static final int REGISTRATION_NOTIFICATION_ID = 1;

	private static final int MESSAGE_NOTIFICATION_ID = 2;



	/**
	 * Shows the current registration state while the application runs.
	 */
	public static void update(Context context) {
		// Nothing is shown while the application is not running.
		if (context == null || !VippieApplication.isRunning())
			return;

		SipAccountManager manager = VippieApplication.getSipManager();
		boolean registered = manager.isRegistered();
		int state;

		// Any state that is neither registered nor registering shows the error text.
		if (registered)
			state = R.string.notification_registered;
		else if (manager.isRegistering())
			state = R.string.notification_registering;
		else
			state = R.string.regstate_default_error;

		String text = context.getString(state);
		Setting customText = VippieApplication.getSettings().getSipSettings().getSetting("settings_key_status_bar_custom_text");

		// The custom text replaces the state only while registered; a blank value is ignored.
		if (registered && customText != null && !StringUtils.isBlank(customText.getValue()))
			text = customText.getValue();

		Intent intent = new Intent(context, Main.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Ongoing, so the user cannot swipe it away. Only cancelNotification removes it.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(registered ? R.drawable.ic_list_contact_online : R.drawable.ic_list_contact_status_empty)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();

		getManager(context).notify(REGISTRATION_NOTIFICATION_ID, notification);
	}



	/**
	 * The application was activated while registered.
	 */
	public static void notifyRegistered(Context context) {
		update(context);
	}



	public static void cancelNotification(Context context) {
		if (context != null)
			getManager(context).cancel(REGISTRATION_NOTIFICATION_ID);
	}



	/**
	 * Shows the unread chat messages after a new one was stored.
	 */
	public static void notifyMessage(Context context, MessageThread thread, XmppMessage message, Date date) {
		ConversationSummary summary = NotificationDao.queryNotification(DatabaseHelper.getInstance());

		// With no unread messages an existing message notification is left as it is.
		if (summary == null) {
			Logger.debug("RegistrationNotifier no unread messages for message at " + date);
			return;
		}

		// Same id as the SIP message notification, so each replaces the other.
		getManager(context).notify(MESSAGE_NOTIFICATION_ID, MessageNotifications.buildNotification(context, summary));
	}



	/**
	 * Shows a received SIP message; it opens the conversation with its sender.
	 */
	public static void notifyMessage(Context context, TextMessage message) {
		// With request code 0 and FLAG_UPDATE_CURRENT, an earlier pending intent to this activity
		// gets this sender's extras.
		Intent intent = new Intent(context, MessagesActivity.class);
		intent.putExtra("EXTRA_ADDRESS", message.getAddress());
		intent.putExtra("MESSAGES_TYPE", message.getMessageType());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_stat_chat)
				.setContentTitle(VippieApplication.resolveContactName(message.getAddress()))
				.setContentText(message.getBody())
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();

		getManager(context).notify(MESSAGE_NOTIFICATION_ID, notification);
	}



	/**
	 * Removes only the message notification; the registration one stays.
	 */
	public static void cancelNotifications(Context context) {
		clearNotification(context);
	}



	public static void clearNotification(Context context) {
		if (context != null)
			getManager(context).cancel(MESSAGE_NOTIFICATION_ID);
	}



	private static NotificationManager getManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
