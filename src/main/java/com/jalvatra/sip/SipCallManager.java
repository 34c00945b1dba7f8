package com.jalvatra.sip;

/**
 * Call control.
 */
public interface SipCallManager
{
  /**
   * The video flag asks for a video call from the start.
   */
  public SipCall makeCall(SipUri uri, boolean video) throws SipException;

  public void accept(SipCall call, boolean video);

  public void answerCall(SipCall call, boolean video);

  public void hangup(SipCall call);

  public void terminateCall(SipCall call) throws SipException;

  public void sendDtmf(SipCall call, String digits) throws SipException;

  public void setActiveCall(SipCall call);

  public void enableVideo(SipCall call);

  public void transferCall(SipCall call, SipUri target);

  /**
   * Unlike transferCall, this overload reports failure as a SipException.
   */
  public void transferCalls(SipCall call, SipCall target) throws SipException;

  public void setCallHold(SipCall call, boolean hold) throws SipException;

  public SipConference makeConference() throws SipException;

  public void endConference(SipConference conference) throws SipException;

  /**
   * Listeners added here get their events on the main thread (see SipCallListener).
   */
  public void addListener(SipCallListener listener);

  public void removeListener(SipCallListener listener);

  /** Hands the current calls to the listener now (onCalls). */
  public void refreshCalls(SipCallListener listener) throws SipException;

  /**
   * State listeners get engine call ids and raw states, not SipCall objects.
   */
  public void addStateListener(SipCallStateListener listener);

  public void removeStateListener(SipCallStateListener listener);
}
