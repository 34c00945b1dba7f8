package com.jalvatra.sip;

/**
 * Raw engine reports, keyed by call id rather than by SipCall.
 */
public interface SipCallStateListener
{
  public void onSipProgress(int callId, int statusCode);

  public void onSipCallState(SipCallStatus status);

  /** No call is left. */
  public void onSipReleased();
}
