package com.galravia.sip2.callslog;

import android.content.DialogInterface;

class RefreshDialogListener
implements DialogInterface.OnClickListener {
	final CallsLogActivity activity;

	RefreshDialogListener(final CallsLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.activity.deleteCalls();
		this.activity.reload(false);
	}
}
