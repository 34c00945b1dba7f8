/*
 * Handler for a dialog button that tells the activity to delete calls and then reloads its list so
 * the removed rows disappear.
 */
package com.galravia.sip2.callslog;

import android.content.DialogInterface;

class DeleteCallsDialogListener
implements DialogInterface.OnClickListener {
	final CallsLogActivity activity;

	DeleteCallsDialogListener(final CallsLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.activity.deleteCalls();
		this.activity.reload(false);
	}
}
