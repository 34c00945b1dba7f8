package com.galravia.sip2.dialer;

import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallListener;
import com.jalvatra.sip.SipConference;
import com.jalvatra.sip.SipUri;

/*
 * SipCallListener implementation that forwards all events to a specific presenter.
 */
class CallEventForwarder implements SipCallListener {
  final BaseCallingActivity presenter;

  CallEventForwarder(BaseCallingActivity presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onCallStarted(SipCall call) {
    presenter.onOutgoingCall(call);
  }

  @Override
  public void onCallEnded(SipCall call) {
    presenter.onIncomingCall(call);
  }

  @Override
  public void onCallHeld(SipCall call) {
    presenter.onCallRinging(call);
  }

  @Override
  public void onCallResumed(SipCall call) {
    presenter.onCallConfirmed(call);
  }

  @Override
  public void onCallRinging(SipCall call) {
    presenter.onCallEnded(call);
  }

  @Override
  public void onCallStatusChanged(SipCall call, int status) {
    presenter.onMediaStateChanged(call, status);
  }

  @Override
  public void onCallMessage(SipCall call, String message) {
    presenter.onCallDTMF(call, message);
  }

  @Override
  public void onCallProgress(SipCall call, int status) {
    presenter.onCallVideoMediaStateChanged(call, status);
  }

  @Override
  public void onCallMuted(SipCall call) {
    presenter.onCallRemoteVideoOffer(call);
  }

  @Override
  public void onCallTransferred(SipCall call) {
    presenter.onActiveCallChanged(call);
  }

  @Override
  public void onCallRedirected(SipCall call, SipUri redirectTo) {
    presenter.onCallTransfer(call, redirectTo);
  }

  @Override
  public void onCallReplaced(SipCall formerCall, SipCall newCall) {
    presenter.onCallTransferPair(formerCall, newCall);
  }

  @Override
  public void onConferenceStarted(SipConference conference) {
    presenter.onConferenceStart(conference);
  }

  @Override
  public void onConferenceEnded(SipConference conference) {
    presenter.onConferenceEnd(conference);
  }

  @Override
  public void onActiveCallChanged(SipCall[] calls, SipCall activeCall) {
    presenter.postCallsUpdate(calls, activeCall);
  }
}
