/*
 * Applies a new video media state to one call and logs it by name; the value is fixed at
 * construction and the calls manager runs the handler against the matching call.
 */
package com.galravia.sip2.sip;

import com.jalvatra.sip.CallHandler;
import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

class VideoMediaStateHandler
  implements CallHandler
{
  final SipCallsManager callsManager;
  private int videoState;
  
  public VideoMediaStateHandler(SipCallsManager callsManager, int videoState)
  {
    this.callsManager = callsManager;
    this.videoState = videoState;
  }
  
  @Override
  public void handle(SipCall call)
  {
    ((com.galravia.sip2.sip.SipCall)call).setVideoMediaState(this.videoState);
    // Names cover 0 to 4 for the log only; any other value logs an empty name, though the number
    // has already been stored on the call.
    String stateName = "";
    switch (this.videoState)
    {
    case 0: 
      stateName = "NONE";
      break;
    case 1: 
      stateName = "ACTIVE";
      break;
    case 2: 
      stateName = "LOCAL_HOLD";
      break;
    case 3: 
      stateName = "REMOTE_HOLD";
      break;
    case 4: 
      stateName = "ERROR";
    }
    Logger.verbose(String.format("SipCallsManager: handleVideoMediaStateChange call:%s (Video = %s)", new Object[] { call, stateName }));
  }
}
