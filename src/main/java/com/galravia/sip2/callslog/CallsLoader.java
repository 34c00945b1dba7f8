/*
 * A background thread that queries the call history for the activity's current filter and number,
 * stores the result in activity.entries and then posts message 0 to the activity's handler.
 */
package com.galravia.sip2.callslog;

/**
 * Helper thread loading calls list
 */
class CallsLoader extends Thread {

  final CallsLogActivity activity;

  final int filter;

  CallsLoader(CallsLogActivity activity, int filter) {
    this.activity = activity;
    this.filter = filter;
  }

  @Override
  public void run() {
    // Filter 0 queries by number only; filters 1 to 3 pass filter minus one as the first argument
    // to findRecords. Any other value leaves entries unchanged, but the finish message is still
    // sent.
    switch (filter) {
    case 0:
      activity.entries = activity.callLogManager.findRecordsByNumber(activity.number);
      break;
    case 1:
      activity.entries = activity.callLogManager.findRecords(0, activity.number);
      break;
    case 2:
      activity.entries = activity.callLogManager.findRecords(1, activity.number);
      break;
    case 3:
      activity.entries = activity.callLogManager.findRecords(2, activity.number);
      break;
    }

    // notify that loading finished
    activity.handler.sendEmptyMessage(0);
  }
}
