package com.jalvatra.sip;

/**
 * A SipCallListener that ignores every event.
 */
public abstract class SipCallAdapter implements SipCallListener
{
  /** A call object was made, before its first event. */
  public void onCallCreated(SipCall call)
  {
  }

  /**
   * Each override is empty, so a subclass overrides only the events it reacts to.
   */
  @Override
  public void onIncomingCall(SipCall call)
  {
  }

  @Override
  public void onOutgoingCall(SipCall call)
  {
  }

  @Override
  public void onCallRinging(SipCall call)
  {
  }

  @Override
  public void onCallConfirmed(SipCall call)
  {
  }

  @Override
  public void onCallEnded(SipCall call)
  {
  }

  @Override
  public void onMediaStateChanged(SipCall call, int state)
  {
  }

  @Override
  public void onCallDTMF(SipCall call, String digits)
  {
  }

  @Override
  public void onVideoMediaStateChanged(SipCall call, int state)
  {
  }

  @Override
  public void onRemoteVideoOffer(SipCall call)
  {
  }

  @Override
  public void onActiveCallChanged(SipCall call)
  {
  }

  /**
   * The two onCallTransfer overloads differ by target: an address here, another call below.
   */
  @Override
  public void onCallTransfer(SipCall call, SipUri target)
  {
  }

  @Override
  public void onCallTransfer(SipCall call, SipCall target)
  {
  }

  @Override
  public void onConferenceStarted(SipConference conference)
  {
  }

  @Override
  public void onConferenceEnded(SipConference conference)
  {
  }

  /**
   * The array lists the current calls; activeCall may be null when none is active.
   */
  @Override
  public void onCalls(SipCall[] calls, SipCall activeCall)
  {
  }
}
