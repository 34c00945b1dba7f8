// Stand-in for the native PJSIP engine: one call of the stand-in engine (pjsua call states
// 0 NULL, 1 CALLING, 2 INCOMING, 3 EARLY, 4 CONNECTING, 5 CONFIRMED, 6 DISCONNECTED).
package com.jalvatra.pjsipwrapper;

final class PjsuaCall {
   final int id;
   final int accountId;
   final String remoteUri;
   final boolean incoming;
   int state;
   int lastStatus;
   boolean video;
   boolean localHold;
   boolean remoteHold;
   boolean inConference;
   final StringBuilder dtmf = new StringBuilder();

   PjsuaCall(int id, int accountId, String remoteUri, boolean incoming, boolean video) {
      this.id = id;
      this.accountId = accountId;
      this.remoteUri = remoteUri;
      this.incoming = incoming;
      this.video = video;
   }

   boolean isConfirmed() {
      return state == PJSIPWrapper.CALL_CONFIRMED;
   }
}
