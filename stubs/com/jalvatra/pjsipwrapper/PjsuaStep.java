// Stand-in for the native PJSIP engine: a step of the remote party of an outgoing call
// (it starts ringing, answers or rejects), run on the "pjsua" thread after its delay.
package com.jalvatra.pjsipwrapper;

final class PjsuaStep implements Runnable {
   static final int RING = 1;
   static final int ANSWER = 2;
   static final int REJECT = 3;

   final int kind;
   final int callId;
   final int code;

   PjsuaStep(int kind, int callId, int code) {
      this.kind = kind;
      this.callId = callId;
      this.code = code;
   }

   @Override
   public void run() {
      try {
         switch (kind) {
         case RING:
            PJSIPWrapper.remoteRing(callId, code);
            break;
         case ANSWER:
            PJSIPWrapper.remoteAnswer(callId);
            break;
         case REJECT:
            PJSIPWrapper.remoteReject(callId, code);
            break;
         }
      } finally {
         PJSIPWrapper.taskDone();
      }
   }
}
