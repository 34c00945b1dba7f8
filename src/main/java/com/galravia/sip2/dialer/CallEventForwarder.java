/*
 * Adapts the SIP call listener interface to the calling activity by passing each event straight to
 * the matching presenter method, with no filtering or state of its own. Several callbacks land on
 * differently named methods: video media state and remote video offers gain a Call prefix,
 * conference start and end drop the ed, and the two transfer overloads split between
 * onCallTransfer and onCallTransferPair. No thread switch happens here, so each presenter method
 * runs on the thread that delivered the event.
 */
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
  public void onOutgoingCall(SipCall call) {
    presenter.onOutgoingCall(call);
  }

  @Override
  public void onIncomingCall(SipCall call) {
    presenter.onIncomingCall(call);
  }

  @Override
  public void onCallRinging(SipCall call) {
    presenter.onCallRinging(call);
  }

  @Override
  public void onCallConfirmed(SipCall call) {
    presenter.onCallConfirmed(call);
  }

  @Override
  public void onCallEnded(SipCall call) {
    presenter.onCallEnded(call);
  }

  @Override
  public void onMediaStateChanged(SipCall call, int status) {
    presenter.onMediaStateChanged(call, status);
  }

  @Override
  public void onCallDTMF(SipCall call, String message) {
    presenter.onCallDTMF(call, message);
  }

  @Override
  public void onVideoMediaStateChanged(SipCall call, int status) {
    presenter.onCallVideoMediaStateChanged(call, status);
  }

  @Override
  public void onRemoteVideoOffer(SipCall call) {
    presenter.onCallRemoteVideoOffer(call);
  }

  @Override
  public void onActiveCallChanged(SipCall call) {
    presenter.onActiveCallChanged(call);
  }

  @Override
  public void onCallTransfer(SipCall call, SipUri redirectTo) {
    presenter.onCallTransfer(call, redirectTo);
  }

  @Override
  public void onCallTransfer(SipCall formerCall, SipCall newCall) {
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
  public void onCalls(SipCall[] calls, SipCall activeCall) {
    // The call list and active call go to postCallsUpdate rather than to an on-prefixed handler.
    presenter.postCallsUpdate(calls, activeCall);
  }
}
