/*
 * Handles the settings dialog's buttons. On the positive button it collects the form into the
 * account and reports a save for new accounts or an update for existing ones. Any exception during
 * collection is reported as a failure.
 */
package com.galravia.sip2.settings.social;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener
{
	final AccountSettingsDialog dialog;
	
	ConfirmDialogListener(AccountSettingsDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface,
			final int dialogId)
	{
		// BUTTON1 is the positive button; other buttons and a dialog without a button listener do
		// nothing.
		if (DialogInterface.BUTTON1 == dialogId
				&& null != dialog.buttonListener)
		{
			try
			{
				dialog.collectAccount();
				if (dialog.newAccount)
				{
					dialog.listener.onAccountSaved(dialog.account);
				}
				else
				{
					dialog.listener.onAccountUpdated(dialog.account);
				}
			} catch (Exception e)
			{
				// The listener gets the account as it stood when the exception was thrown.
				dialog.listener.onAccountFailed(dialog.account, e);
			}
		}
	}
}
