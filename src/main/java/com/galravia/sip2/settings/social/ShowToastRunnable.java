/*
 * Shows a long toast with the given message. It uses the application context rather than the
 * activity itself.
 */
package com.galravia.sip2.settings.social;

import android.widget.Toast;

class ShowToastRunnable implements Runnable
{
	final AccountsActivity activity;
	final String message;
	
	ShowToastRunnable(AccountsActivity activity, String message)
	{
		this.activity = activity;
		this.message = message;
	}
	
	@Override
	public void run()
	{
		Toast.makeText(activity.getApplicationContext(), message,
				Toast.LENGTH_LONG).show();
	}
}
