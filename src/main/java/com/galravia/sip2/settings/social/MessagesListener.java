/*
 * Receives conversation events for the messages screen and posts their UI work to the main thread.
 * A loaded cursor is applied only when its thread is the one on screen. A presence change becomes
 * an icon id shown through a separate runnable.
 */
package com.galravia.sip2.settings.social;

import android.database.Cursor;

import com.galravia.sip2.service.contact.ConversationView;
import com.galravia.sip2.service.contact.MessageThread;
import com.galravia.sip2.service.xmpp.XmppPresence;

class MessagesListener implements ConversationView
{
	final SocialHubMessagesActivity activity;

	MessagesListener(SocialHubMessagesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onThreadLoaded(MessageThread thread, Cursor cursor)
	{
		// Check if the loaded thread is for current conversation
		if (activity.contact.equals(thread))
		{
			// Loads can arrive on another thread, so the adapter is changed only from the UI
			// thread.
			activity.runOnUiThread(new ChangeCursorRunnable(this, cursor));
		}
	}

	@Override
	public void onPresenceUpdated(MessageThread thread, XmppPresence presence)
	{
		// The icon is updated without checking which thread the presence belongs to.
		int presenceId = XmppPresence.getPresenceIcon(presence.getPresence());
		activity.runOnUiThread(new ShowPresenceIconRunnable(this, presenceId));
	}

}
