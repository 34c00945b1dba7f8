/*
 * Drives the native SIP stack through static calls on PJSIPWrapper and holds one global session.
 * init pushes app settings and starts the stack, register creates one account whose id is kept in
 * accountId, and the call, message and presence operations then act on that account. Each
 * operational method checks the initialized flag first and logs and returns when it is false, so
 * the needed order is setContext, then init, then register, with release last. Registration
 * details are cached in static fields, so later From and registrar URIs are rebuilt from the last
 * registration. Native failures come back as non-zero or negative codes, which most methods turn
 * into SipServiceException.
 */
package com.galravia.sip2.service.pjsip;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galravia.sip2.R;
import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.settings.AppSettings;
import com.galravia.sip2.util.DeviceInfo;
import com.jalvatra.account.SipTransport;
import com.jalvatra.account.SrtpMode;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.util.Logger;

public class PjsipManager {
   /**
    * Must be set through setContext before init, because applyUserAgent and applyTransportSecurity
    * read this field and not init's own context argument. broadcast also drops every intent while
    * it is null.
    */
   protected static Context context;
   /**
    * -1 means no account. removeAccount resets it to -1, and makeCall refuses to dial while it is
    * negative.
    */
   private static int accountId = -1;
   private static String domain;
   private static String username;
   private static String displayName;
   private static String password;
   private static int port;
   private static int transportMode;
   /**
    * PjsipListener writes this on each registration callback, and registerAccount sets it to -1
    * before a new registration starts.
    */
   static int registrationState;
   private static boolean initialized;

   static final void broadcast(Intent intent) {
      if(context != null) {
         // Restricting the intent to this app's package keeps the events from reaching other apps.
         intent.setPackage(context.getPackageName());
         context.sendBroadcast(intent);
      }

   }

   public static void setContext(Context ctx) {
      context = ctx;
   }

   public static int createWrapper() {
      return PJSIPWrapper.create();
   }

   /**
    * The listener is installed and the settings applied before PJSIPWrapper.init, so both are in
    * place when the stack starts. initialized becomes true only when init and main both return 0;
    * otherwise a SipServiceException carries the failing code and initialized keeps its previous
    * value.
    */
   public static synchronized void init(Context context) throws SipServiceException {
      AppSettings settings = VippieApplication.getSettings();
      int transport = settings.getTransportMode();
      Logger.info("SipService: Transport mode: " + SipTransport.getName(transport));
      transportMode = transport;
      boolean verbose = settings.isVerbose();
      // No SRV domain is ever passed to the stack; this value stays null.
      String srvRecordsDomain = null;

      Logger.debug("PJSIPManager.init: transport=" + SipTransport.getName(transport) + " ,srvRecordsDomain=" + srvRecordsDomain);
      PJSIPWrapper.setListener(new PjsipListener());
      applySettings(settings);
      int ret = PJSIPWrapper.init(context, transport, srvRecordsDomain, verbose, true);
      if(ret != 0) {
         throw new SipServiceException("PJSIPWrapper.init: " + ret);
      } else {
         ret = PJSIPWrapper.main();
         if(ret != 0) {
            throw new SipServiceException("PJSIPWrapper.main(): " + ret);
         } else {
            initialized = true;
         }
      }
   }

   private static void applySettings(AppSettings settings) {
      applyNetworkSettings(settings);
      applyUserAgent();
      applyTransportSecurity(settings);
      applyT1Timeout(settings);
   }

   private static void applyNetworkSettings(AppSettings settings) {
      applyLocalSipPort(settings);
      applyOutboundProxy(settings);
      applyStunServer(settings);
      applyQoS(settings);
      applyIce(settings);
      applyTurnServer(settings);
   }

   private static void applyOutboundProxy(AppSettings settings) {
      String[] outboundProxies = settings.getOutboundProxies();

      // An entry without a sip: scheme gets the prefix and the transport suffix, e.g. host:5080
      // with transport mode 1 becomes sip:host:5080;lr;transport=tcp. An entry that already starts
      // with sip: is passed on unchanged. The results are written back into the array that
      // settings returned.
      for(int i = 0; i < outboundProxies.length; ++i) {
         String proxy = outboundProxies[i];
         if(!proxy.startsWith("sip:")) {
            proxy = "sip:" + proxy;
            proxy = addTransportParam(proxy);
         }

         outboundProxies[i] = proxy;
         Logger.debug("PJSipManager setOutboundProxy=" + proxy);
      }

      PJSIPWrapper.setOutboundProxy(outboundProxies);
   }

   private static void applyStunServer(AppSettings settings) {
      String stunServer = settings.getStunServer();
      settings.getStunMode();
      // The STUN mode is fixed at 0, so the default branch always clears the server.
      switch(0) {
      case 1:
         stunServer = settings.getHost();
         break;
      case 2:
         break;
      default:
         stunServer = null;
      }

      if(isEmpty(stunServer)) {
         stunServer = null;
      }

      Logger.debug("PJSipManager.setStunServer=" + stunServer);
      PJSIPWrapper.setStunServer(stunServer);
   }

   private static void applyLocalSipPort(AppSettings settings) {
      int localSipPort = settings.getLocalSipPort();
      Logger.debug("PJSipManager.setLocalSipPort=" + localSipPort);
      PJSIPWrapper.setLocalSipPort(localSipPort);
   }

   private static void applyQoS(AppSettings settings) {
      boolean qos = settings.isQoSEnabled();
      Logger.debug("PJSipManager.setQoSEnabled=" + qos);
      PJSIPWrapper.setQoSEnabled(qos);
   }

   private static void applyIce(AppSettings settings) {
      boolean ice = settings.isIceEnabled();
      Logger.debug("PJSipManager.setIceEnabled=" + ice);
      PJSIPWrapper.setIceEnabled(ice);
   }

   private static void applyTurnServer(AppSettings settings) {
      boolean enabled = settings.isTurnEnabled();
      String turnServer = settings.getTurnServer();
      String realm = settings.getTurnRealm();
      String username = settings.getTurnUsername();
      String password = settings.getTurnPassword();
      // Only the log line sees the mask; the real password still goes to the stack below.
      String maskedPassword = password == null ? null : "***";
      Logger.debug(String.format("PJSipManager.setTurnServer enabled=%b,turnServer=%s,realm=%s,username=%s,password=%s", new Object[]{Boolean.valueOf(enabled), turnServer, realm, username, maskedPassword}));
      PJSIPWrapper.setTurnServer(enabled, turnServer, realm, username, password);
   }

   private static void applyTransportSecurity(AppSettings settings) {
      int transportSecurity = settings.getTransportSecurity();
      // The signalling security mode sent to the stack is fixed at 1, whatever the settings say.
      int secureSignal = 1;
      Logger.debug(String.format("PJSIPManager.security transport stream encription: %s, secureSignalMode: %d", new Object[]{SrtpMode.getModeName(transportSecurity), Integer.valueOf(secureSignal)}));
      String secureFileLocation = "";
      // Only with security mode 3 does the stack receive the absolute path of the settings cache
      // file. Any other mode passes the initial empty string.
      if(transportSecurity == 3) {
         secureFileLocation = settings.getCacheFile(context).getAbsolutePath();
      }

      PJSIPWrapper.setTransportSecurity(transportSecurity, secureSignal, secureFileLocation);
   }

   private static void applyT1Timeout(AppSettings settings) {
      int mode = settings.getT1Timeout();
      Logger.debug("PJSIPManager setting T1 timeout: " + mode);
      PJSIPWrapper.setT1Timeout(mode);
      Logger.debug("PJSIPManager set T1 timeout");
   }

   private static void applyUserAgent() {
      // The empty check always takes the else branch, so the agent is always built from device
      // data. For example, app name App, version 2.1, release 13 and model M give App/2.1 (Android
      // 13)M, with no space before the model.
      String userAgent = "";
      if(!userAgent.equals("")) {
         userAgent = userAgent;
      } else {
         userAgent = context.getString(R.string.app_name) + "/" + DeviceInfo.getAppVersion() + " (Android " + Build.VERSION.RELEASE + ")" + Build.MODEL;
      }

      Logger.debug("PJSIPManager.init: userAgent=" + userAgent);
      PJSIPWrapper.setUserAgent(userAgent);
   }

   public static synchronized void release() throws SipServiceException {
      if(!initialized) {
         Logger.info("PJSIPManager release ignored - already released");
      } else {
         // The flag is cleared before teardown, so a second call is ignored even if this release
         // fails. Accounts are removed and the listener detached before the return code is
         // checked, so a failure still leaves no listener installed.
         initialized = false;
         removeAllAccounts();
         int ret = PJSIPWrapper.release();
         PJSIPWrapper.setListener(null);
         if(ret != 0) {
            throw new SipServiceException("PJSIPWrapper.release(): " + ret);
         }
      }
   }

   public static synchronized void register(String username, String authName, String domain, int port, String password, String displayName, boolean verbose, boolean keepAlive) throws SipServiceException {
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring register");
      } else {
         // The previously stored account is removed before a new one is created.
         removeAccount(accountId);
         // The STUN mode is read before settings are reloaded, so the port decision uses the mode
         // as it was before this call. With mode 1 the port is forced to 0.
         int tf = VippieApplication.getSettings().getStunMode();
         VippieApplication.reloadSettings();
         if(tf == 1) {
            port = 0;
         }

         accountId = registerAccount(username, authName, domain, port, password, displayName, verbose, keepAlive);
         Logger.debug("PJSIPManager: register: id=" + accountId);
         // On failure accountId keeps the negative value, so later calls behave as if no account
         // were registered.
         if(accountId < 0) {
            throw new SipServiceException("PJSIPWrapper.register(): accountId=" + accountId);
         }
      }

   }

   public static synchronized void unregister() {
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring unregister");
      } else {
         removeAccount(accountId);
      }

   }

   /**
    * Returns -1 without throwing when not initialized, but throws when no account exists. Once
    * initialized, a negative id from the stack also throws, so a normal return is a call id of 0
    * or more.
    */
   public static synchronized int makeCall(String number, boolean isVideoRequested) throws SipServiceException {
      int ret = -1;
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring call");
      } else {
         if(accountId < 0) {
            throw new SipServiceException("PJSIPWrapper.makeCall: Account not registered");
         }

         Logger.debug(String.format("PJSIPManager make call - number: %s", new Object[]{number}));
         // toUri adds no scheme or domain, only the transport suffix, e.g. sip:200@host with mode
         // 2 becomes sip:200@host;lr;transport=tls.
         String uri = toUri(number);
         Logger.debug(String.format("PJSIPManager make call - uri: %s", new Object[]{uri}));
         ret = PJSIPWrapper.makeCall(accountId, uri, isVideoRequested);
         if(ret < 0) {
            throw new SipServiceException("PJSIPWrapper.makeCall: callId=" + ret);
         }
      }

      return ret;
   }

   public static synchronized void hangupCall(int callId) throws SipServiceException {
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring release call");
      } else if(callId >= 0) {
         int status = PJSIPWrapper.hangupCall(callId);
         if(status != 0) {
            throw new SipServiceException("PJSIPWrapper.makeCall: status=" + status);
         }
      } else {
         Logger.warn("PJSIPManager releasing call with id < 0 ignored");
      }

   }

   public static synchronized void acceptCall(int callId, boolean isVideoCallRequested) throws SipServiceException {
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring accept call");
      } else if(callId >= 0) {
         // 200 is the SIP OK response, so the call is answered.
         answerCall(callId, 200, isVideoCallRequested);
      } else {
         Logger.warn("PJSIPManager answering call with id < 0 ignored");
      }

   }

   public static synchronized void rejectCall(int callId) throws SipServiceException {
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring reject call");
      } else if(callId >= 0) {
         // 486 is the SIP Busy Here response; video is never requested when rejecting.
         answerCall(callId, 486, false);
      } else {
         Logger.warn("PJSIPManager rejecting call with id < 0 ignored");
      }

   }

   private static synchronized void answerCall(int callId, int code, boolean isVideoCallRequested) throws SipServiceException {
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring answer call");
      } else {
         int status = PJSIPWrapper.answerCall(callId, code, isVideoCallRequested);
         if(status != 0) {
            throw new SipServiceException("PJSIPWrapper.answerCall: status=" + status);
         }
      }

   }

   public static synchronized void sendDtmf(int callId, String digit, int duration) throws SipServiceException {
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring dial DTMF");
      } else {
         int status = PJSIPWrapper.dialDTMF(callId, digit, duration);
         if(status != 0) {
            throw new SipServiceException("PJSIPWrapper.dialDTMF: status=" + status);
         }
      }

   }

   public static void setCallHold(int callId, boolean hold) throws SipServiceException {
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring call hold");
      } else {
         int status = PJSIPWrapper.setCallHold(callId, hold);
         if(status != 0) {
            throw new SipServiceException("PJSIPWrapper.setCallHold: status=" + status);
         }
      }

   }

   public static void setCallVideo(int callId, boolean requestVideoRx) throws SipServiceException {
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring call set video");
      } else {
         int status = PJSIPWrapper.setCallVideo(callId, requestVideoRx);
         if(status != 0) {
            throw new SipServiceException("PJSIPWrapper.setCallVideo: status=" + status);
         }
      }

   }

   public static synchronized void addToConference(int callId) {
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring add to conference");
      } else {
         PJSIPWrapper.addToConference(callId);
      }

   }

   public static synchronized void removeFromConference(int callId) {
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring remove from conference");
      } else {
         PJSIPWrapper.removeFromConference(callId);
      }

   }

   public static void transferCall(int callId, String number) throws SipServiceException {
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring transfer call");
      } else {
         int status = PJSIPWrapper.transferCall(callId, toUri(number));
         if(status != 0) {
            throw new SipServiceException("PJSIPWrapper.transferCall: status=" + status);
         }
      }

   }

   public static synchronized void transferCalls(int firstCallId, int secondCallId) throws SipServiceException {
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring transfers calls");
      } else {
         int status = PJSIPWrapper.transferCalls(firstCallId, secondCallId);
         if(status != 0) {
            throw new SipServiceException("PJSIPWrapper.transferCalls: status=" + status);
         }
      }

   }

   public static void sendMessage(String message, String number, String contentType, String subContentType, String batch) throws SipServiceException {
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - send message");
      } else {
         String from = buildLocalUri();
         // single-character messages are padded with a space before sending
         String body = message;
         if(message.length() == 1) {
            body = message + " ";
         }

         String uri = toUri(number);
         // The log reports the length of the unpadded message. The sender URI comes from the
         // cached fields of the last registration.
         Logger.debug(String.format("PJSIPManager - send message - uri: %s from: %s number: %s message: %d char(s) confirmationId: %s", new Object[]{uri, from, number, Integer.valueOf(message != null?message.length():-1), batch}));
         int status = PJSIPWrapper.sendSMS(accountId, body, uri, from, contentType, subContentType, batch);
         Logger.debug(String.format("PJSIPWrapper sendSMS - status: %d uri: %s", new Object[]{Integer.valueOf(status), uri}));
         if(status != 0) {
            throw new SipServiceException("PJSIPWrapper.sendMessage: status=" + status);
         }
      }

   }

   public static synchronized void setCodecPriority(String codec, int samplingrate, int priority) {
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring set codec priority");
      } else {
         PJSIPWrapper.setCodecPriority(codec, samplingrate, priority);
      }

   }

   /**
    * There is no initialized check here, so tunnel settings can reach the wrapper before init.
    */
   public static synchronized void setTunnelPort(int port) {
      PJSIPWrapper.setTunnelPort(port);
   }

   public static synchronized void setTunnelIp(String ip) {
      PJSIPWrapper.setTunnelIP(ip);
   }

   /**
    * Returns -1 when not initialized. Otherwise it returns the wrapper's result for the current
    * accountId, which may itself be -1 when nothing is registered.
    */
   public static synchronized int publishPresence(int state, String note) {
      int ret;
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring publishMyPresence");
         ret = -1;
      } else {
         ret = PJSIPWrapper.publishMyPresence(accountId, state, note);
      }

      return ret;
   }

   public static synchronized int subscribeForPresence(String uri, boolean subscribe) {
      int ret;
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring subscribeForPresence");
         ret = -1;
      } else {
         ret = PJSIPWrapper.subscribeForPresence(uri, subscribe);
      }

      return ret;
   }

   public static synchronized int respondToPresenceSubscribe(String uri, boolean response) {
      int ret;
      if(!initialized) {
         Logger.warn("PJSIPManager not inited - ignoring sendPresenceSubscribeRequestResponse");
         ret = -1;
      } else {
         ret = PJSIPWrapper.sendPresenceSubscribeRequestResponse(accountId, uri, response);
      }

      return ret;
   }

   private static int registerAccount(String username, String authName, String domain, int port, String password, String displayName, boolean mwi, boolean regState) {
      // Caches the registration details that buildLocalUri, and through it sendMessage, reuse. An
      // empty display name or password is normalised to null.
      PjsipManager.domain = domain;
      PjsipManager.username = username;
      PjsipManager.displayName = displayName;
      PjsipManager.password = password;
      PjsipManager.port = port;
      if(isEmpty(PjsipManager.displayName)) {
         PjsipManager.displayName = null;
      }

      if(isEmpty(PjsipManager.password)) {
         PjsipManager.password = null;
      }

      String uri = buildLocalUri();
      String reguri;
      // Port 5060 is left out of the registrar URI. For domain host, port 5060 gives sip:host and
      // port 5080 gives sip:host:5080, each followed by the transport suffix.
      if(PjsipManager.port != 5060) {
         reguri = String.format("sip:%s:%d", new Object[]{PjsipManager.domain, Integer.valueOf(PjsipManager.port)});
         reguri = addTransportParam(reguri);
      } else {
         reguri = String.format("sip:%s", new Object[]{PjsipManager.domain});
         reguri = addTransportParam(reguri);
      }

      String contact = reguri + ";hide";
      // Reset before registering; the listener overwrites it once the stack reports the new
      // account's state.
      registrationState = -1;
      Logger.debug(String.format("SIP register: uri=%s reguri=%s", new Object[]{uri, reguri}));
      // The realm is the wildcard *, and when no password is set the username is sent as the
      // secret.
      return PJSIPWrapper.registerAccount(uri, reguri, "*", PjsipManager.password != null?PjsipManager.password:PjsipManager.username, authName, contact, true, mwi, regState);
   }

   private static void removeAccount(int id) {
      // Negative ids are ignored. accountId is cleared only when it matches the removed id, so
      // removing another account leaves the current one recorded.
      if(id >= 0) {
         if(accountId == id) {
            accountId = -1;
         }

         int status = PJSIPWrapper.removeAccount(id);
         Logger.debug("PJSIPManager: removeAccount: id=" + id + " status=" + status);
      }

   }

   private static void removeAllAccounts() {
      // Asks the stack for its own account list, so accounts not recorded in accountId are removed
      // too.
      int[] accounts = PJSIPWrapper.getAccounts();

      for(int id : accounts) {
         removeAccount(id);
      }

   }

   private static String toUri(String number) {
      return addTransportParam(number);
   }

   /**
    * Rebuilt from the cached fields on each call. Display name Desk, username 100, domain host and
    * port 5080 give "Desk" <sip:100@host:5080>; without a display name the result is
    * sip:100@host:5080.
    */
   private static String buildLocalUri() {
      String from = domain;
      if(port != 5060) {
         from = domain + ":" + port;
      }

      String uri;
      if(displayName != null) {
         uri = String.format("\"%s\" <sip:%s@%s>", new Object[]{displayName, username, from});
      } else {
         uri = String.format("sip:%s@%s", new Object[]{username, from});
      }

      return uri;
   }

   private static boolean isEmpty(String value) {
      return value == null || value.equals("");
   }

   public static int getRegistrationState() {
      // Reports 0 whenever no account is held, whatever state the listener last stored.
      return accountId < 0?0:registrationState;
   }

   private static String addTransportParam(String uri) {
      // Mode 1 adds ;lr;transport=tcp, mode 2 adds ;lr;transport=tls, and any other mode leaves
      // the URI unchanged.
      switch(transportMode) {
      case 1:
         uri = uri + ";lr;transport=tcp";
         break;
      case 2:
         uri = uri + ";lr;transport=tls";
      }

      return uri;
   }

   public static synchronized boolean isInitialized() {
      return initialized;
   }
}
