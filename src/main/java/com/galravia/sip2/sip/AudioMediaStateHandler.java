/*
 * Applies a new audio media state to one call and logs it by name; the state value is fixed at
 * construction and handed to the call when the calls manager runs the handler against it.
 */
package com.galravia.sip2.sip;

import com.jalvatra.sip.CallHandler;
import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

class AudioMediaStateHandler
  implements CallHandler
{
  final SipCallsManager callsManager;
  private int audioState;
  
  public AudioMediaStateHandler(SipCallsManager callsManager, int audioState)
  {
    this.callsManager = callsManager;
    this.audioState = audioState;
  }
  
  @Override
  public void handle(SipCall call)
  {
    ((com.galravia.sip2.sip.SipCall)call).setAudioMediaState(this.audioState);
    // Values 0 to 4 map to names for the log only; any other value leaves the name empty, while
    // the raw number has already been stored on the call.
    String stateName = "";
    switch (this.audioState)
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
    Logger.verbose(String.format("SipCallsManager: handleAudioMediaStateChange call:%s (Audio = %s)", new Object[] { call, stateName }));
  }
}
