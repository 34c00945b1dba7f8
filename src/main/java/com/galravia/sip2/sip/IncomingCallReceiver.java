package com.galravia.sip2.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IncomingCallReceiver
  extends BroadcastReceiver
{
  final SipCallsManager callsManager;
  
  IncomingCallReceiver(SipCallsManager callsManager)
  {
    this.callsManager = callsManager;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    int callId = intent.getIntExtra("EXTRA_CALL_ID", -1);
    String uri = intent.getStringExtra("EXTRA_URI");
    boolean video = intent.getBooleanExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", false);
    // A missing call id gives -1, a missing URI gives null, and a missing video flag gives false.
    this.callsManager.onIncomingCall(callId, uri, video);
  }
}
