package com.jalvatra.sip;

/**
 * A SipCallAdapter that hands the calls snapshot to onCallsChanged.
 */
public abstract class CallListenerAdapter extends SipCallAdapter
{
  @Override
  public void onCalls(SipCall[] calls, SipCall activeCall)
  {
    // Passes the calls and the active call on unchanged.
    onCallsChanged(calls, activeCall);
  }

  public void onCallsChanged(SipCall[] calls, SipCall activeCall)
  {
  }
}
