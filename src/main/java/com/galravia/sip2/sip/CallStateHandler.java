/*
 * Carries one call-state change (state code, status code and info text) and, when run against a
 * call, logs it and stores the state and status on that call.
 */
package com.galravia.sip2.sip;

import com.jalvatra.sip.CallHandler;
import com.jalvatra.sip.SipCall;
import com.jalvatra.util.Logger;

class CallStateHandler
  implements CallHandler
{
  final SipCallsManager callsManager;
  private int pjsipState;
  private int statusCode;
  private String info;
  
  public CallStateHandler(SipCallsManager callsManager, int pjsipState, int statusCode, String info)
  {
    this.callsManager = callsManager;
    this.pjsipState = pjsipState;
    this.statusCode = statusCode;
    this.info = info;
  }
  
  @Override
  public void handle(SipCall call)
  {
    // Logging happens before the update, so the line shows the incoming values; the info text is
    // used only here.
    Logger.verbose(String.format("SipCallsManager: handleStateChange call:%s pjsipState=%s status:%d info:%s", new Object[] { call, com.galravia.sip2.sip.SipCall.stateName(this.pjsipState), Integer.valueOf(this.statusCode), this.info }));
    com.galravia.sip2.sip.SipCall pjsipCall = (com.galravia.sip2.sip.SipCall)call;
    pjsipCall.setPjsipState(this.pjsipState);
    // The status code itself is passed as the call type, e.g. a status of 180 goes straight to
    // setCallType(180).
    pjsipCall.setCallType(this.statusCode);
  }
}
