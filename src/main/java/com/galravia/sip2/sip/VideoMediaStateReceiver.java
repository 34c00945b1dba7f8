/*
 * Turns each video-media-state broadcast into a handler that the calls manager runs for the call
 * id in the intent.
 */
package com.galravia.sip2.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VideoMediaStateReceiver
  extends BroadcastReceiver
{
  final SipCallsManager callsManager;
  
  VideoMediaStateReceiver(SipCallsManager callsManager)
  {
    this.callsManager = callsManager;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    int callId = intent.getExtras().getInt("EXTRA_CALL_ID");
    // The state number is read from the key named for a video request; a missing key reads as 0.
    int videoState = intent.getExtras().getInt("EXTRA_IS_VIDEO_CALL_REQUESTED");
    this.callsManager.handleCall(callId, new VideoMediaStateHandler(this.callsManager, videoState));
  }
}
