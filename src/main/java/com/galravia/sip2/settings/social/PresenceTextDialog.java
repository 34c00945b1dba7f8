/*
 * Builds a dialog for editing one account's presence text: the field is filled from the account
 * when the dialog is created, and PresenceTextClickListener later reads it back through the
 * package-visible dialogView, account and callback fields when save is pressed.
 */
package com.galravia.sip2.settings.social;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galravia.sip2.R;
import com.galravia.sip2.service.xmpp.XmppAccount;

/**
 * Dialog for editing the presence text of an account.
 */
public class PresenceTextDialog extends AlertDialog
{

	View dialogView;
	XmppAccount account;
	PresenceTextCallback callback;
	/**
	 * Created during field initialisation, before account and callback are assigned; the listener
	 * reads them only when a button is clicked.
	 */
	private final OnClickListener buttonListener = new PresenceTextClickListener(this);

	public PresenceTextDialog(Context context, XmppAccount acc, PresenceTextCallback callback)
	{
		super(context);
		this.account = acc;
		this.callback = callback;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// With a null account dialogView stays null and the dialog shows no text field.
		if (this.account != null)
		{
			dialogView = getLayoutInflater().inflate(
					R.layout.sh_set_presence_text_dialog, null);

			// fill field
			EditText presenceTxt = (EditText) dialogView
					.findViewById(R.id.account_presence_status);
			presenceTxt.setText(account.getPresenceText());
		}
		setTitle("Set presence text");
		setView(dialogView);
		setInverseBackgroundForced(true);
		setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(
				R.string.settings_key_accountdetails_save), buttonListener);
		setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(
				R.string.settings_key_accountdetails_cancel), buttonListener);
		super.onCreate(savedInstanceState);
	}

}
