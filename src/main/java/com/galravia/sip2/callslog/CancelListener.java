/*
 * A dialog button handler that only cancels the dialog it belongs to.
 */
package com.galravia.sip2.callslog;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {

  final CallsLogActivity activity;

  CancelListener(CallsLogActivity activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
  }
}
