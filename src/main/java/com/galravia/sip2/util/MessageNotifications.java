/*
 * Builds the notification for new chat messages. One contact gives a chat notification that opens
 * that contact's message thread and shows its avatar and name. Several contacts give a group
 * notification that opens the social hub, with a placeholder avatar and a count line. Both use the
 * same custom layout with the last message and its time, cancel on tap, and use the default sound,
 * vibration and lights.
 */
package com.galravia.sip2.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.galravia.sip2.DatabaseHelper;
import com.galravia.sip2.R;
import com.galravia.sip2.service.contact.ConversationSummary;
import com.galravia.sip2.service.contact.MessageThread;
import com.galravia.sip2.service.contact.db.HubContactDao;
import com.galravia.sip2.settings.social.SocialHubActivity;
import com.galravia.sip2.settings.social.SocialHubMessagesActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Message related notification logic
 * 
 */
class MessageNotifications {

	/**
	 * Month-day here and 24-hour time below; together they form a "MM-dd HH:mm" timestamp.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat("MM-dd");

	private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");



	public static Notification buildNotification(Context context, ConversationSummary summary) {
		Notification notification = new Notification();

		notification.icon = R.drawable.ic_stat_chat;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_ALL;

		// Any count other than one, including zero, takes the group layout.
		if (summary.getContactsCount() == 1)
			fillChatNotification(context, summary, notification);
		else
			fillGroupNotification(context, summary, notification);

		return notification;
	}



	private static RemoteViews createRemoteViews(Context context, ConversationSummary summary) {
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.xmpp_message_notification);

		String text = summary.getLastMessage();
		// Messages over 32 characters are cut to 29 plus "...", so a 40-character message shows as
		// 32 characters.
		if (text != null && text.length() > 32) {
			text = text.substring(0, 29) + "...";
		}

		Date date = summary.getDate();
		contentView.setTextViewText(R.id.xmpp_timestamp, dateFormat.format(date) + " " + timeFormat.format(date));
		contentView.setTextViewText(R.id.xmpp_message, text);

		return contentView;
	}



	private static void fillChatNotification(Context context, ConversationSummary summary, Notification notification) {
		RemoteViews contentView = createRemoteViews(context, summary);

		String chatId = summary.getJid();
		// The thread looked up by JID is passed as an extra for the messages screen.
		MessageThread thread = HubContactDao.getContactByJid(DatabaseHelper.getInstance(), chatId);

		Intent intent = new Intent(context, SocialHubMessagesActivity.class);
		intent.putExtra("EXTRA_CONTACT", thread);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// With request code 0 and FLAG_UPDATE_CURRENT, a matching pending intent that already
		// exists is reused and gets this intent's extras.
		notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = contentView;

		byte[] avatar = summary.getAvatar();

		if (avatar != null) {
			contentView.setImageViewBitmap(R.id.xmpp_avatar, BitmapFactory.decodeByteArray(avatar, 0, avatar.length));
		} else {
			contentView.setImageViewResource(R.id.xmpp_avatar, R.drawable.calling_unknown_image);
		}

		// Falls back to the JID when the summary has no name.
		contentView.setTextViewText(R.id.xmpp_name, summary.getName() != null ? summary.getName() : summary.getJid());
	}



	private static void fillGroupNotification(Context context, ConversationSummary summary, Notification notification) {
		RemoteViews contentView = createRemoteViews(context, summary);

		Intent intent = new Intent(context, SocialHubActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = contentView;
		contentView.setImageViewResource(R.id.xmpp_avatar, R.drawable.calling_unknown_image);

		// The unread count is put before the resource text, and the result is used as the format
		// pattern into which the contact count is inserted.
		contentView.setTextViewText(R.id.xmpp_name,
						String.format(summary.getUnreadCount() + " " + context.getResources().getString(R.string.xmpp_group_notification), summary.getContactsCount()));
	}
}
