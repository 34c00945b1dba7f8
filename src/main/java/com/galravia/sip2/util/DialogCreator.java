/*
 * Supplies the dialog that GlobalDialog shows, plus an optional listener to run when it is
 * dismissed.
 */
package com.galravia.sip2.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public interface DialogCreator {
	Dialog createDialog(Context context);
	

	DialogInterface.OnDismissListener getOnDismissListener();
}
