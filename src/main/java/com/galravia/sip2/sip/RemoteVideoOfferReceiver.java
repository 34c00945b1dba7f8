/*
 * Turns each remote-video-offer broadcast into a handler that the calls manager runs for the call
 * id carried in the intent.
 */
package com.galravia.sip2.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RemoteVideoOfferReceiver
  extends BroadcastReceiver
{
  final SipCallsManager callsManager;
  
  RemoteVideoOfferReceiver(SipCallsManager callsManager)
  {
    this.callsManager = callsManager;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // A missing id reads as 0, which is still looked up as a call id.
    int callId = intent.getExtras().getInt("EXTRA_CALL_ID");
    this.callsManager.handleCall(callId, new RemoteVideoOfferHandler(this.callsManager));
  }
}
