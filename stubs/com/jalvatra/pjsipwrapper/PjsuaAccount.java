// Stand-in for the native PJSIP engine: one SIP account of the stand-in engine.
package com.jalvatra.pjsipwrapper;

final class PjsuaAccount {
   final int id;
   final String uri;
   final String regUri;
   final String user;
   final String host;
   final String authName;
   final String password;
   final boolean mwi;
   int registrationCode;
   int presenceState;
   String presenceNote;

   PjsuaAccount(int id, String uri, String regUri, String authName, String password, boolean mwi) {
      this.id = id;
      this.uri = uri;
      this.regUri = regUri;
      this.user = PJSIPWrapper.userOf(uri);
      this.host = PJSIPWrapper.hostOf(regUri);
      this.authName = authName;
      this.password = password;
      this.mwi = mwi;
   }

   String getAddress() {
      return user + "@" + host;
   }
}
