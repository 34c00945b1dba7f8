/*
 * Wires the adapter's call-button click to opening the single-number view of that record.
 */
package com.galravia.sip2.callslog;

import android.content.Context;

import com.jalvatra.calls.CallRecord;

/**
 * Adapter used with call log
 */
class CallsLogAdapter extends BaseCallsLogAdapter {

  final CallsLogActivity activity;

  /**
   * The activity passes allCalls as showButton and singleNumber as showDuration.
   */
  CallsLogAdapter(CallsLogActivity activity, Context context, boolean showButton, boolean showDuration) {
    super(context, showButton, showDuration);

    this.activity = activity;
  }

  // --------------------------------------------------------------------------
  // Callbacks
  // --------------------------------------------------------------------------

  @Override
  public void onCallClicked(CallRecord call) {
    activity.openDetails(call);
  }
}
