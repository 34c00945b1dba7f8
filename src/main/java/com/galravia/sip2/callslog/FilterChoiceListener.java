/*
 * Maps the chosen view in the filter dialog to a load of that filter, then closes the dialog.
 */
package com.galravia.sip2.callslog;

import android.content.DialogInterface;

class FilterChoiceListener implements DialogInterface.OnClickListener {

  final CallsLogActivity activity;

  FilterChoiceListener(CallsLogActivity activity) {
    this.activity = activity;
  }


  public void onClick(DialogInterface dialog, int item) {

    // Rows 0 to 3 pass their index as the filter. False keeps the old list on screen until the
    // loader finishes.
    switch (item) {
    case 0:
      activity.loadCalls(0, false);
      break;
    case 1:
      activity.loadCalls(1, false);
      break;
    case 2:
      activity.loadCalls(2, false);
      break;
    case 3:
      activity.loadCalls(3, false);
      break;
    }

    dialog.cancel();
  }
}
