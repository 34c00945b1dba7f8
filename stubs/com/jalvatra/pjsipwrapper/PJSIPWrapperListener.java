// Stand-in for the native PJSIP engine (libpjsip.so and its JNI binding): the callback
// interface through which the engine reports registration, call, media, message and
// presence events. They are fired from the engine's own "pjsua" thread.
package com.jalvatra.pjsipwrapper;

public interface PJSIPWrapperListener {
   void onRegistrationStateChanged(int accountId, int state, String info);

   void onIncomingCall(int callId, String uri, boolean isVideoCallRequested);

   void onCallStateChanged(int callId, int state, int statusCode, String statusText);

   void onMessageReceived(String from, String contentType, String message, String confirmationId);

   void onMessageSendStatus(String uri, long confirmationId, int code);

   void onMediaStateChanged(int callId, int mediaState);

   void onVideoModeChanged(int callId, int mediaState);

   void onRemoteVideoOffer(int callId);

   void onMessageWaiting(int accountId, String mwiInfo);

   void onPresence(String from, int status, String statusText);

   void onPresenceSubscriptionRequest(String from);
}
