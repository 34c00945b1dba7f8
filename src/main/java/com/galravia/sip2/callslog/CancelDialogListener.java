/*
 * Dialog button handler that cancels the dialog and leaves the call log untouched.
 */
package com.galravia.sip2.callslog;

import android.content.DialogInterface;

class CancelDialogListener
implements DialogInterface.OnClickListener {
	final CallsLogActivity activity;

	CancelDialogListener(final CallsLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
}
