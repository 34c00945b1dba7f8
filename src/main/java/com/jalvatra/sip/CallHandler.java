package com.jalvatra.sip;

/**
 * A change applied to one call by the calls manager.
 */
public interface CallHandler
{
  public void handle(SipCall call);
}
