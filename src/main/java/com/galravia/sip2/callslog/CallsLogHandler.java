/*
 * Runs on the main thread and handles the finish message from CallsLoader. It moves the loaded
 * entries into the adapter and picks the text for the message line.
 */
package com.galravia.sip2.callslog;

import android.os.Handler;
import android.os.Message;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;

/**
 * Handles internal communication
 */
class CallsLogHandler extends Handler {

  final CallsLogActivity activity;

  CallsLogHandler(CallsLogActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    // Only what 0 is handled; other messages are ignored.
    switch (msg.what) {
    // loading finished
    case 0:
      activity.adapter.setCalls(activity.entries);

      // Check and display proper message about empty list
      if (activity.entries == null || activity.entries.length <= 0) {
        // Null and empty results both show the empty-list text.
        activity.showMessage(R.string.calllog_empty_list);
      } else {
        // A filled single-number list shows the resolved contact name above it, and a filled
        // all-calls list hides the line.
        if (activity.number != null) {
          activity.showMessage(VippieApplication.resolveContactName(activity.number));
        } else {
          activity.showMessage(null);
        }
      }

      break;
    }
  }
}
