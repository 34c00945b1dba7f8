/*
 * Turns each native SIP callback into an intent whose action names the event and whose extras
 * carry the callback arguments, then hands it to PjsipManager.broadcast. Delivery depends on
 * PjsipManager having a context, and without one every event is dropped silently. Only the
 * registration callback also writes shared state: the registration state that
 * PjsipManager.getRegistrationState later reads.
 */
package com.galravia.sip2.service.pjsip;

import android.content.Intent;

import com.jalvatra.pjsipwrapper.PJSIPWrapperListener;

final class PjsipListener implements PJSIPWrapperListener {
   @Override
   public void onRegistrationStateChanged(int accountId, int state, String info) {
      // The state is stored before broadcasting, so a receiver that queries getRegistrationState
      // for this intent already sees the new value. The accountId argument is not used, so an
      // event from any account overwrites it.
      PjsipManager.registrationState = state;
      Intent i = new Intent("com.galravia.sip2.REGSTATE_CHANGED");
      i.putExtra("EXTRA_REGSTATE", state);
      i.putExtra("EXTRA_REGSTATE_INFO", info);
      PjsipManager.broadcast(i);
   }

   @Override
   public void onIncomingCall(int callId, String callInfo, boolean isVideoCallRequested) {
      Intent i = new Intent("com.galravia.sip2.INCOMING_CALL");
      i.putExtra("EXTRA_CALL_ID", callId);
      i.putExtra("EXTRA_URI", callInfo);
      i.putExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", isVideoCallRequested);
      PjsipManager.broadcast(i);
   }

   @Override
   public void onCallStateChanged(int callId, int state, int statusCode, String statusText) {
      Intent i = new Intent("com.galravia.sip2.CALLSTATE_CHANGED");
      i.putExtra("EXTRA_CALL_ID", callId);
      i.putExtra("EXTRA_CALLSTATE", state);
      i.putExtra("EXTRA_STATUS", statusCode);
      i.putExtra("EXTRA_STATUS_INFO", statusText);
      PjsipManager.broadcast(i);
   }

   @Override
   public void onMessageReceived(String from, String contentType, String message, String confirmationId) {
      Intent i = new Intent("com.galravia.sip2.MESSAGE_RECEIVED");
      i.putExtra("EXTRA_MESSAGE_FROM", from);
      i.putExtra("EXTRA_CONTENT_TYPE", contentType);
      i.putExtra("EXTRA_MESSAGE_BODY", message);
      // The id is a String here, while onMessageSendStatus puts a long under the same key.
      // Receivers must read it with the getter that matches the action.
      i.putExtra("EXTRA_MESSAGE_ID", confirmationId);
      PjsipManager.broadcast(i);
   }

   @Override
   public void onMessageSendStatus(String uri, long confirmationId, int code) {
      Intent i = new Intent("com.galravia.sip2.MESSAGE_SEND_STATUS");
      i.putExtra("EXTRA_MESSAGE_TO", uri);
      i.putExtra("EXTRA_MESSAGE_ID", confirmationId);
      i.putExtra("EXTRA_STATUS", code);
      PjsipManager.broadcast(i);
   }

   @Override
   public void onMediaStateChanged(int callId, int mediaState) {
      Intent i = new Intent("com.galravia.sip2.MEDIASTATE_CHANGED");
      i.putExtra("EXTRA_CALL_ID", callId);
      i.putExtra("EXTRA_AUDIO_MEDIA_STATE", mediaState);
      PjsipManager.broadcast(i);
   }

   @Override
   public void onVideoModeChanged(int callId, int mediaState) {
      Intent i = new Intent("com.galravia.sip2.VIDEOMODE_CHANGED");
      i.putExtra("EXTRA_CALL_ID", callId);
      // This extra holds an int here, unlike the boolean that onIncomingCall stores under the same
      // key, so a receiver of this action must read it as an int.
      i.putExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", mediaState);
      PjsipManager.broadcast(i);
   }

   @Override
   public void onRemoteVideoOffer(int callId) {
      Intent i = new Intent("com.galravia.sip2.INTENT_REMOTE_VIDEO_OFFER");
      i.putExtra("EXTRA_CALL_ID", callId);
      PjsipManager.broadcast(i);
   }

   @Override
   public void onMessageWaiting(int accountId, String mwiInfo) {
      Intent i = new Intent("com.galravia.sip2.MWI");
      // Only the waiting-message info is forwarded; the account id is not included in the intent.
      i.putExtra("EXTRA_MESSAGE_BODY", mwiInfo);
      PjsipManager.broadcast(i);
   }

   @Override
   public void onPresence(String from, int status, String statusText) {
      Intent i = new Intent("com.galravia.sip2.SIP_PRESENCE");
      i.putExtra("EXTRA_URI", from);
      i.putExtra("EXTRA_STATUS", status);
      i.putExtra("EXTRA_STATUS_INFO", statusText);
      PjsipManager.broadcast(i);
   }

   @Override
   public void onPresenceSubscriptionRequest(String from) {
      Intent i = new Intent("com.galravia.sip2.SIP_PRESENCE_SUBSCRIPTION_REQUEST");
      i.putExtra("EXTRA_URI", from);
      PjsipManager.broadcast(i);
   }
}
