/*
 * Wraps a creator's dismiss listener so that the GlobalDialog hosting the dialog finishes once the
 * dialog is dismissed.
 */
package com.galravia.sip2.util;

import android.content.DialogInterface;

/**
 * Dismisses owner activity after internal dismiss listener is called.
 * 
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
	final GlobalDialog owner;
	private DialogInterface.OnDismissListener dismissListener;



	public DialogDismissListener(GlobalDialog owner, DialogInterface.OnDismissListener dismissListener) {
		this.owner = owner;
		this.dismissListener = dismissListener;
	}



	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dismissListener != null)
			dismissListener.onDismiss(dialog);

		// Runs after the wrapped listener, so the host activity does not outlive its dialog.
		owner.finish();
	}
}
