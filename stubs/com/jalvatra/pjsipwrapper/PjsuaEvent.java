// Stand-in for the native PJSIP engine: one listener callback, queued on the "pjsua" thread.
package com.jalvatra.pjsipwrapper;

final class PjsuaEvent implements Runnable {
   static final int REGISTRATION = 1;
   static final int INCOMING_CALL = 2;
   static final int CALL_STATE = 3;
   static final int MESSAGE = 4;
   static final int MESSAGE_STATUS = 5;
   static final int MEDIA_STATE = 6;
   static final int VIDEO_MODE = 7;
   static final int VIDEO_OFFER = 8;
   static final int MESSAGE_WAITING = 9;
   static final int PRESENCE = 10;
   static final int SUBSCRIPTION_REQUEST = 11;

   final int kind;
   int id;
   int state;
   int code;
   long messageId;
   boolean video;
   String text;
   String text2;
   String text3;

   PjsuaEvent(int kind) {
      this.kind = kind;
   }

   @Override
   public void run() {
      try {
         PJSIPWrapperListener listener = PJSIPWrapper.listener;
         if (listener != null) {
            fire(listener);
         }
      } finally {
         PJSIPWrapper.taskDone();
      }
   }

   private void fire(PJSIPWrapperListener listener) {
      switch (kind) {
      case REGISTRATION:
         listener.onRegistrationStateChanged(id, code, text);
         break;
      case INCOMING_CALL:
         listener.onIncomingCall(id, text, video);
         break;
      case CALL_STATE:
         listener.onCallStateChanged(id, state, code, text);
         break;
      case MESSAGE:
         listener.onMessageReceived(text, text2, text3, String.valueOf(messageId));
         break;
      case MESSAGE_STATUS:
         listener.onMessageSendStatus(text, messageId, code);
         break;
      case MEDIA_STATE:
         listener.onMediaStateChanged(id, state);
         break;
      case VIDEO_MODE:
         listener.onVideoModeChanged(id, state);
         break;
      case VIDEO_OFFER:
         listener.onRemoteVideoOffer(id);
         break;
      case MESSAGE_WAITING:
         listener.onMessageWaiting(id, text);
         break;
      case PRESENCE:
         listener.onPresence(text, state, text2);
         break;
      case SUBSCRIPTION_REQUEST:
         listener.onPresenceSubscriptionRequest(text);
         break;
      }
   }
}
