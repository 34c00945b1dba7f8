/*
 * Marks a call as having received a remote video offer and logs it; a fresh handler is built by
 * the receiver for each broadcast and run by the calls manager against the matching call.
 */
package com.galravia.sip2.sip;

import com.jalvatra.sip.CallHandler;
import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

class RemoteVideoOfferHandler
  implements CallHandler
{
  final SipCallsManager callsManager;
  
  RemoteVideoOfferHandler(SipCallsManager callsManager)
  {
    this.callsManager = callsManager;
  }
  
  @Override
  public void handle(SipCall call)
  {
    ((com.galravia.sip2.sip.SipCall)call).onRemoteVideoOffer();
    Logger.verbose(String.format("SipCallsManager: handleRemoteVideoOffer call:%s", new Object[] { call }));
  }
}
