package com.jalvatra.sip;

/**
 * Call events; they arrive on the main thread.
 */
public interface SipCallListener
{
  /**
   * All events arrive on the main thread, so long work in a listener delays the following events.
   */
  public void onIncomingCall(SipCall call);

  public void onOutgoingCall(SipCall call);

  public void onCallRinging(SipCall call);

  public void onCallConfirmed(SipCall call);

  public void onCallEnded(SipCall call);

  public void onMediaStateChanged(SipCall call, int state);

  public void onCallDTMF(SipCall call, String digits);

  public void onVideoMediaStateChanged(SipCall call, int state);

  public void onRemoteVideoOffer(SipCall call);

  public void onActiveCallChanged(SipCall call);

  /**
   * Both transfer overloads must be implemented: the target is either an address or another call.
   */
  public void onCallTransfer(SipCall call, SipUri target);

  public void onCallTransfer(SipCall call, SipCall target);

  public void onConferenceStarted(SipConference conference);

  public void onConferenceEnded(SipConference conference);

  /** The current calls and the active one (or null). */
  public void onCalls(SipCall[] calls, SipCall activeCall);
}
