/*
 * Handles both buttons of a PresenceTextDialog but acts only on the positive one: it reads the
 * edited text and, when the dialog has a callback, sends an XmppPresence that keeps the account's
 * current presence code with the new text.
 */
package com.galravia.sip2.settings.social;

import android.content.DialogInterface;
import android.widget.EditText;

import com.galravia.sip2.R;
import com.galravia.sip2.service.xmpp.XmppPresence;

class PresenceTextClickListener implements DialogInterface.OnClickListener
{
	final PresenceTextDialog dialog;

	PresenceTextClickListener(PresenceTextDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
			// The negative button falls through with no action.
			switch (which)
			{
				case DialogInterface.BUTTON_POSITIVE:
					EditText presenceTxt = (EditText) this.dialog.dialogView
							.findViewById(R.id.account_presence_status);
					String newPresence = presenceTxt.getText().toString();
					if (this.dialog.callback != null)
					{
						XmppPresence xmppPresence = new XmppPresence(this.dialog.account.getJid(),
								this.dialog.account.getPresence(), newPresence);
						this.dialog.callback.onPresenceChanged(this.dialog.account, xmppPresence);
					}
					break;
			}
	}
}
