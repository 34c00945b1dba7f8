/*
 * Sends the typed text to the current contact when the send view is clicked. Availability of the
 * contact is checked first.
 */
package com.galravia.sip2.settings.social;

import android.view.View;

import com.galravia.sip2.VippieApplication;

class SendMessageClickListener implements View.OnClickListener
{
	final SocialHubMessagesActivity activity;

	SendMessageClickListener(SocialHubMessagesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		String msg = activity.messageInput.getText().toString();
		// Empty input is ignored and the field is left as it is.
		if (msg == null || msg.length() == 0)
			return;
		// An unavailable contact shows the registration error and keeps the typed text. Only a
		// send hand-off clears the input.
		if (!activity.messageService.isContactAvailable(activity.contact.getTimestamp()))
			activity.showRegistrationError();
		else
		{
			VippieApplication.getXmppMessageSender().sendAsync(
					activity.contact.getDisplayName(), msg,
					activity.contact.getTimestamp());
			activity.clearInput();
		}
	}
}
