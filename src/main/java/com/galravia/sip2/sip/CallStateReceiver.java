package com.galravia.sip2.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CallStateReceiver
  extends BroadcastReceiver
{
  final SipCallsManager callsManager;
  
  CallStateReceiver(SipCallsManager callsManager)
  {
    this.callsManager = callsManager;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    int callId = intent.getIntExtra("EXTRA_CALL_ID", -1);
    int state = intent.getIntExtra("EXTRA_CALLSTATE", 0);
    int status = intent.getIntExtra("EXTRA_STATUS", 0);
    String info = intent.getStringExtra("EXTRA_STATUS_INFO");
    // Missing extras give -1 for the call id, 0 for the state and status, and null for the info.
    this.callsManager.onCallState(callId, state, status, info);
  }
}
