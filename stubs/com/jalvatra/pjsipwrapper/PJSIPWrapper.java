// Stand-in for the native PJSIP engine (libpjsip.so and its JNI binding PJSIPWrapper).
// Plain Java, no native code: it keeps accounts, calls, conference, messages and presence
// in memory, answers each operation as the engine would (0 = OK, ids >= 0, -1 = failure)
// and fires the listener callbacks from its own "pjsua" thread, never inside the caller.
// It also plays the network side: a registrar that knows the accounts it was given
// (200 for the right password, 403 for a wrong one or an unknown user, 408 for a server
// it doesn't know), and remote parties that ring, answer, are busy, hang up, send
// messages, presence and subscription requests (the simulate* hooks, for tests and runs).
package com.jalvatra.pjsipwrapper;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class PJSIPWrapper {
   public static final int CALL_NULL = 0;
   public static final int CALL_CALLING = 1;
   public static final int CALL_INCOMING = 2;
   public static final int CALL_EARLY = 3;
   public static final int CALL_CONNECTING = 4;
   public static final int CALL_CONFIRMED = 5;
   public static final int CALL_DISCONNECTED = 6;

   public static final int MEDIA_NONE = 0;
   public static final int MEDIA_ACTIVE = 1;
   public static final int MEDIA_LOCAL_HOLD = 2;
   public static final int MEDIA_REMOTE_HOLD = 3;

   static volatile PJSIPWrapperListener listener;

   // engine state
   private static ScheduledExecutorService executor;
   private static final Map<Integer, PjsuaAccount> accounts = new LinkedHashMap<Integer, PjsuaAccount>();
   private static final Map<Integer, PjsuaCall> calls = new LinkedHashMap<Integer, PjsuaCall>();
   private static final Map<String, Object> settings = new HashMap<String, Object>();
   private static final Map<String, Integer> codecPriorities = new HashMap<String, Integer>();
   private static final List<String[]> outbox = new ArrayList<String[]>();
   private static final Set<String> buddies = new HashSet<String>();
   private static final Map<String, Boolean> subscriptionAnswers = new HashMap<String, Boolean>();
   private static final Map<Integer, String> transfers = new HashMap<Integer, String>();
   private static int nextAccountId;
   private static int nextCallId;
   private static long nextMessageId;

   // network side (kept across create/release)
   private static final Map<String, Map<String, String>> registrar = new HashMap<String, Map<String, String>>();
   private static final Map<String, Integer> callOutcomes = new LinkedHashMap<String, Integer>();
   private static final Map<String, Object[]> presenceDirectory = new HashMap<String, Object[]>();
   private static final Map<String, String> mailboxes = new HashMap<String, String>();
   private static int registrationOverride;
   private static String registrationOverrideReason;
   private static long ringDelay = 300;
   private static long answerDelay = 1000;

   // queued tasks, for awaitIdle
   private static final Object idleLock = new Object();
   private static int pendingTasks;

   private PJSIPWrapper() {
   }

   // ---------------------------------------------------------------- engine life cycle

   public static synchronized int create() {
      stopThread();
      accounts.clear();
      calls.clear();
      settings.clear();
      codecPriorities.clear();
      outbox.clear();
      buddies.clear();
      subscriptionAnswers.clear();
      transfers.clear();
      return 0;
   }

   public static void setListener(PJSIPWrapperListener l) {
      listener = l;
   }

   public static synchronized int init(Context context, int transport, String srvDomain, boolean verbose, boolean b) {
      settings.put("transport", Integer.valueOf(transport));
      settings.put("srvDomain", srvDomain);
      settings.put("verbose", Boolean.valueOf(verbose));
      return 0;
   }

   public static synchronized int main() {
      if (executor == null) {
         executor = new ScheduledThreadPoolExecutor(1, new PjsuaThreadFactory());
      }
      return 0;
   }

   public static synchronized int release() {
      accounts.clear();
      calls.clear();
      buddies.clear();
      stopThread();
      return 0;
   }

   private static void stopThread() {
      if (executor != null) {
         executor.shutdownNow();
         executor = null;
      }
      synchronized (idleLock) {
         pendingTasks = 0;
         idleLock.notifyAll();
      }
   }

   // ---------------------------------------------------------------- settings

   public static synchronized void setOutboundProxy(String[] proxies) {
      settings.put("outboundProxy", proxies);
   }

   public static synchronized void setStunServer(String server) {
      settings.put("stunServer", server);
   }

   public static synchronized void setLocalSipPort(int port) {
      settings.put("localSipPort", Integer.valueOf(port));
   }

   public static synchronized void setQoSEnabled(boolean enabled) {
      settings.put("qos", Boolean.valueOf(enabled));
   }

   public static synchronized void setIceEnabled(boolean enabled) {
      settings.put("ice", Boolean.valueOf(enabled));
   }

   public static synchronized void setTurnServer(boolean enabled, String server, String realm, String username, String password) {
      settings.put("turnEnabled", Boolean.valueOf(enabled));
      settings.put("turnServer", server);
      settings.put("turnRealm", realm);
      settings.put("turnUsername", username);
      settings.put("turnPassword", password);
   }

   public static synchronized void setTransportSecurity(int srtpMode, int secureSignal, String fileLocation) {
      settings.put("srtpMode", Integer.valueOf(srtpMode));
      settings.put("secureSignal", Integer.valueOf(secureSignal));
      settings.put("secureFile", fileLocation);
   }

   public static synchronized void setT1Timeout(int timeout) {
      settings.put("t1Timeout", Integer.valueOf(timeout));
   }

   public static synchronized void setUserAgent(String userAgent) {
      settings.put("userAgent", userAgent);
   }

   public static synchronized void setTunnelPort(int port) {
      settings.put("tunnelPort", Integer.valueOf(port));
   }

   public static synchronized void setTunnelIP(String ip) {
      settings.put("tunnelIp", ip);
   }

   public static synchronized void setCodecPriority(String codec, int samplingRate, int priority) {
      codecPriorities.put(codec, Integer.valueOf(priority));
   }

   // ---------------------------------------------------------------- accounts

   public static synchronized int registerAccount(String uri, String regUri, String realm, String password, String authName, String contact, boolean b, boolean mwi, boolean regState) {
      PjsuaAccount account = new PjsuaAccount(nextAccountId++, uri, regUri, authName, password, mwi);
      accounts.put(Integer.valueOf(account.id), account);
      String reason;
      if (registrationOverride != 0) {
         account.registrationCode = registrationOverride;
         reason = registrationOverrideReason;
      } else {
         account.registrationCode = authenticate(account);
         reason = reasonPhrase(account.registrationCode);
      }
      PjsuaEvent event = new PjsuaEvent(PjsuaEvent.REGISTRATION);
      event.id = account.id;
      event.code = account.registrationCode;
      event.text = reason;
      post(event, 0);
      String mailbox = mailboxes.get(account.getAddress());
      if (mwi && account.registrationCode == 200 && mailbox != null) {
         PjsuaEvent waiting = new PjsuaEvent(PjsuaEvent.MESSAGE_WAITING);
         waiting.id = account.id;
         waiting.text = mailbox;
         post(waiting, 0);
      }
      return account.id;
   }

   // the registrar's answer: it checks the digest user (auth name, else the user) and password
   private static int authenticate(PjsuaAccount account) {
      Map<String, String> users = registrar.get(account.host);
      if (users == null) {
         return 408;
      }
      String digestUser = isEmpty(account.authName) ? account.user : account.authName;
      String known = users.get(digestUser);
      if (known == null || !known.equals(account.password)) {
         return 403;
      }
      return 200;
   }

   public static synchronized int removeAccount(int id) {
      PjsuaAccount account = accounts.remove(Integer.valueOf(id));
      if (account == null) {
         return -1;
      }
      // as pjsua_acc_del: the account's calls go on (the app registers again while calls are up)
      return 0;
   }

   public static synchronized int[] getAccounts() {
      int[] ids = new int[accounts.size()];
      int i = 0;
      for (Integer id : accounts.keySet()) {
         ids[i++] = id.intValue();
      }
      return ids;
   }

   // ---------------------------------------------------------------- calls

   public static synchronized int makeCall(int accountId, String uri, boolean video) {
      PjsuaAccount account = accounts.get(Integer.valueOf(accountId));
      if (account == null || uri == null) {
         return -1;
      }
      PjsuaCall call = new PjsuaCall(nextCallId++, accountId, uri, false, video);
      call.state = CALL_CALLING;
      calls.put(Integer.valueOf(call.id), call);
      postCallState(call.id, CALL_CALLING, 0, "");
      int outcome = account.registrationCode == 200 ? outcomeFor(addressOf(uri)) : 403;
      if (outcome == 200 || outcome == 180 || outcome == 408) {
         post(new PjsuaStep(PjsuaStep.RING, call.id, outcome), ringDelay);
      } else {
         post(new PjsuaStep(PjsuaStep.REJECT, call.id, outcome), ringDelay);
      }
      return call.id;
   }

   // what the called party does: scripted, else a known user or a number answers
   // and an unknown user of a known domain is not found
   private static int outcomeFor(String address) {
      for (Map.Entry<String, Integer> entry : callOutcomes.entrySet()) {
         if (Pattern.compile(entry.getKey()).matcher(address).find()) {
            return entry.getValue().intValue();
         }
      }
      return isReachable(address) ? 200 : 404;
   }

   private static boolean isReachable(String address) {
      int at = address.indexOf('@');
      if (at < 0) {
         return true;
      }
      Map<String, String> users = registrar.get(address.substring(at + 1));
      String user = address.substring(0, at);
      return users == null || users.containsKey(user) || isNumber(user);
   }

   static synchronized void remoteRing(int callId, int outcome) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      if (call == null || call.state != CALL_CALLING) {
         return;
      }
      call.state = CALL_EARLY;
      call.lastStatus = 180;
      postCallState(callId, CALL_EARLY, 180, "Ringing");
      if (outcome == 200) {
         post(new PjsuaStep(PjsuaStep.ANSWER, callId, 200), answerDelay);
      } else if (outcome >= 300) {
         post(new PjsuaStep(PjsuaStep.REJECT, callId, outcome), answerDelay);
      }
   }

   static synchronized void remoteAnswer(int callId) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      if (call == null || call.incoming || (call.state != CALL_CALLING && call.state != CALL_EARLY)) {
         return;
      }
      confirm(call);
   }

   static synchronized void remoteReject(int callId, int code) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      if (call == null || call.isConfirmed()) {
         return;
      }
      disconnect(call, code, reasonPhrase(code));
   }

   private static void confirm(PjsuaCall call) {
      call.state = CALL_CONFIRMED;
      call.lastStatus = 200;
      postCallState(call.id, CALL_CONNECTING, 200, "OK");
      postCallState(call.id, CALL_CONFIRMED, 200, "OK");
      postMediaState(call.id, MEDIA_ACTIVE);
      if (call.video) {
         postVideoMode(call.id, 1);
      }
   }

   private static void disconnect(PjsuaCall call, int code, String reason) {
      calls.remove(Integer.valueOf(call.id));
      call.state = CALL_DISCONNECTED;
      call.lastStatus = code;
      call.inConference = false;
      postCallState(call.id, CALL_DISCONNECTED, code, reason);
   }

   public static synchronized int answerCall(int callId, int code, boolean video) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      if (call == null || !call.incoming || (call.state != CALL_INCOMING && call.state != CALL_EARLY)) {
         return -1;
      }
      if (code >= 300) {
         disconnect(call, code, reasonPhrase(code));
      } else if (code >= 200) {
         call.video = video;
         confirm(call);
      } else {
         call.state = CALL_EARLY;
         call.lastStatus = code;
         postCallState(callId, CALL_EARLY, code, reasonPhrase(code));
      }
      return 0;
   }

   public static synchronized int hangupCall(int callId) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      if (call == null) {
         return -1;
      }
      disconnect(call, 200, "Normal call clearing");
      return 0;
   }

   public static synchronized int dialDTMF(int callId, String digits, int duration) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      if (call == null || !call.isConfirmed() || digits == null) {
         return -1;
      }
      call.dtmf.append(digits);
      return 0;
   }

   public static synchronized int setCallHold(int callId, boolean hold) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      if (call == null || !call.isConfirmed()) {
         return -1;
      }
      call.localHold = hold;
      postMediaState(callId, hold ? MEDIA_LOCAL_HOLD : (call.remoteHold ? MEDIA_REMOTE_HOLD : MEDIA_ACTIVE));
      return 0;
   }

   public static synchronized int setCallVideo(int callId, boolean enable) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      if (call == null || !call.isConfirmed()) {
         return -1;
      }
      call.video = enable;
      postVideoMode(callId, enable ? 1 : 0);
      return 0;
   }

   public static synchronized void addToConference(int callId) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      if (call != null && call.isConfirmed()) {
         call.inConference = true;
      }
   }

   public static synchronized void removeFromConference(int callId) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      if (call != null) {
         call.inConference = false;
      }
   }

   public static synchronized int transferCall(int callId, String uri) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      if (call == null || !call.isConfirmed() || uri == null) {
         return -1;
      }
      transfers.put(Integer.valueOf(callId), uri);
      disconnect(call, 200, "Call transferred");
      return 0;
   }

   public static synchronized int transferCalls(int firstCallId, int secondCallId) {
      PjsuaCall first = calls.get(Integer.valueOf(firstCallId));
      PjsuaCall second = calls.get(Integer.valueOf(secondCallId));
      if (first == null || second == null || first == second || !first.isConfirmed() || !second.isConfirmed()) {
         return -1;
      }
      transfers.put(Integer.valueOf(firstCallId), second.remoteUri);
      transfers.put(Integer.valueOf(secondCallId), first.remoteUri);
      disconnect(first, 200, "Call transferred");
      disconnect(second, 200, "Call transferred");
      return 0;
   }

   // ---------------------------------------------------------------- messages

   public static synchronized int sendSMS(int accountId, String body, String to, String from, String contentType, String subType, String id) {
      PjsuaAccount account = accounts.get(Integer.valueOf(accountId));
      if (account == null || to == null) {
         return -1;
      }
      outbox.add(new String[] {to, from, contentType + "/" + subType, body, id});
      String target = addressOf(to);
      int code = account.registrationCode != 200 ? 403 : (isReachable(target) ? 200 : 404);
      PjsuaEvent status = new PjsuaEvent(PjsuaEvent.MESSAGE_STATUS);
      status.text = to;
      status.messageId = parseId(id);
      status.code = code;
      post(status, 0);
      if (code == 200 && target.equalsIgnoreCase(account.getAddress())) {
         postMessage(from, contentType + "/" + subType, body);
      }
      return 0;
   }

   private static long parseId(String id) {
      try {
         return Long.parseLong(id);
      } catch (Exception e) {
         return 0;
      }
   }

   // ---------------------------------------------------------------- presence

   public static synchronized int publishMyPresence(int accountId, int state, String note) {
      PjsuaAccount account = accounts.get(Integer.valueOf(accountId));
      if (account == null) {
         return -1;
      }
      account.presenceState = state;
      account.presenceNote = note;
      return 0;
   }

   public static synchronized int subscribeForPresence(String uri, boolean subscribe) {
      if (accounts.isEmpty() || uri == null) {
         return -1;
      }
      String address = addressOf(uri);
      if (subscribe) {
         buddies.add(address);
         Object[] presence = presenceOf(address);
         postPresence(uri, ((Integer) presence[0]).intValue(), (String) presence[1]);
      } else {
         buddies.remove(address);
      }
      return 0;
   }

   // the directory's presence of the party; one of the own accounts shows what it published
   private static Object[] presenceOf(String address) {
      for (PjsuaAccount account : accounts.values()) {
         if (account.getAddress().equalsIgnoreCase(address)) {
            return new Object[] {Integer.valueOf(account.presenceState), account.presenceNote};
         }
      }
      Object[] presence = presenceDirectory.get(address);
      return presence != null ? presence : new Object[] {Integer.valueOf(0), ""};
   }

   public static synchronized int sendPresenceSubscribeRequestResponse(int accountId, String uri, boolean accept) {
      if (!accounts.containsKey(Integer.valueOf(accountId)) || uri == null) {
         return -1;
      }
      subscriptionAnswers.put(addressOf(uri), Boolean.valueOf(accept));
      return 0;
   }

   // ---------------------------------------------------------------- remote side (test and run hooks)

   /** Gives the registrar an account: domain ("host" or "host:port"), user and password. */
   public static synchronized void addRegistrarAccount(String domain, String user, String password) {
      String host = hostOf(domain);
      Map<String, String> users = registrar.get(host);
      if (users == null) {
         users = new HashMap<String, String>();
         registrar.put(host, users);
      }
      users.put(user, password);
   }

   /** Forgets the network side: registrar, scripted outcomes, presence, mailboxes, delays. */
   public static synchronized void resetNetwork() {
      registrar.clear();
      callOutcomes.clear();
      presenceDirectory.clear();
      mailboxes.clear();
      registrationOverride = 0;
      ringDelay = 300;
      answerDelay = 1000;
   }

   /** Makes the next registrations answer this code (0 lets the registrar decide again). */
   public static synchronized void setRegistrationResult(int code, String reason) {
      registrationOverride = code;
      registrationOverrideReason = reason != null ? reason : reasonPhrase(code);
   }

   /** What called parties whose user@host matches the pattern do: 200 answer, 180 ring on, 408 no answer, 486 busy, other codes reject. */
   public static synchronized void setCallOutcome(String uriPattern, int code) {
      callOutcomes.put(uriPattern, Integer.valueOf(code));
   }

   public static synchronized void setDelays(long ringMillis, long answerMillis) {
      ringDelay = ringMillis;
      answerDelay = answerMillis;
   }

   /** The voice-mail box of user@host, reported at registration when MWI is on. */
   public static synchronized void setMailbox(String address, int newMessages, int oldMessages) {
      mailboxes.put(addressOf(address), "Messages-Waiting: " + (newMessages > 0 ? "yes" : "no") + "\r\nVoice-Message: " + newMessages + "/" + oldMessages + "\r\n");
   }

   public static synchronized int simulateIncomingCall(String fromUri, boolean video) {
      PjsuaAccount account = registeredAccount();
      if (account == null) {
         return -1;
      }
      PjsuaCall call = new PjsuaCall(nextCallId++, account.id, fromUri, true, video);
      call.state = CALL_INCOMING;
      calls.put(Integer.valueOf(call.id), call);
      PjsuaEvent event = new PjsuaEvent(PjsuaEvent.INCOMING_CALL);
      event.id = call.id;
      event.text = fromUri;
      event.video = video;
      post(event, 0);
      postCallState(call.id, CALL_INCOMING, 0, "");
      return call.id;
   }

   public static synchronized void simulateRemoteAnswer(int callId) {
      remoteAnswer(callId);
   }

   public static synchronized void simulateRemoteHangup(int callId) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      if (call != null) {
         if (call.isConfirmed()) {
            disconnect(call, 200, "Normal call clearing");
         } else {
            disconnect(call, 487, reasonPhrase(487));
         }
      }
   }

   public static synchronized void simulateRemoteHold(int callId, boolean hold) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      if (call != null && call.isConfirmed()) {
         call.remoteHold = hold;
         postMediaState(callId, call.localHold ? MEDIA_LOCAL_HOLD : (hold ? MEDIA_REMOTE_HOLD : MEDIA_ACTIVE));
      }
   }

   public static synchronized void simulateRemoteVideoOffer(int callId) {
      if (calls.containsKey(Integer.valueOf(callId))) {
         PjsuaEvent event = new PjsuaEvent(PjsuaEvent.VIDEO_OFFER);
         event.id = callId;
         post(event, 0);
      }
   }

   public static synchronized void simulateMessage(String from, String contentType, String body) {
      if (registeredAccount() != null) {
         postMessage(from, contentType, body);
      }
   }

   /** The party's presence changes; watchers subscribed to it hear of it. */
   public static synchronized void simulatePresence(String from, int status, String note) {
      String address = addressOf(from);
      presenceDirectory.put(address, new Object[] {Integer.valueOf(status), note});
      if (buddies.contains(address)) {
         postPresence(from, status, note);
      }
   }

   public static synchronized void simulateSubscriptionRequest(String from) {
      if (registeredAccount() != null) {
         subscriptionAnswers.remove(addressOf(from));
         PjsuaEvent event = new PjsuaEvent(PjsuaEvent.SUBSCRIPTION_REQUEST);
         event.text = from;
         post(event, 0);
      }
   }

   public static synchronized void simulateMwi(int accountId, String info) {
      if (accounts.containsKey(Integer.valueOf(accountId))) {
         PjsuaEvent event = new PjsuaEvent(PjsuaEvent.MESSAGE_WAITING);
         event.id = accountId;
         event.text = info;
         post(event, 0);
      }
   }

   /** Waits until every queued callback and remote step has run (at most the timeout). */
   public static boolean awaitIdle(long timeoutMillis) throws InterruptedException {
      long end = System.currentTimeMillis() + timeoutMillis;
      synchronized (idleLock) {
         while (pendingTasks > 0) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
               return false;
            }
            idleLock.wait(left);
         }
      }
      return true;
   }

   public static boolean awaitIdle() throws InterruptedException {
      return awaitIdle(10000);
   }

   // ---------------------------------------------------------------- read-back

   public static synchronized int getRegistrationCode(int accountId) {
      PjsuaAccount account = accounts.get(Integer.valueOf(accountId));
      return account != null ? account.registrationCode : 0;
   }

   public static synchronized String getAccountUri(int accountId) {
      PjsuaAccount account = accounts.get(Integer.valueOf(accountId));
      return account != null ? account.uri : null;
   }

   public static synchronized int[] getCalls() {
      int[] ids = new int[calls.size()];
      int i = 0;
      for (Integer id : calls.keySet()) {
         ids[i++] = id.intValue();
      }
      return ids;
   }

   /** The pjsua state of the call, or 6 (DISCONNECTED) when it is gone. */
   public static synchronized int getCallState(int callId) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      return call != null ? call.state : CALL_DISCONNECTED;
   }

   public static synchronized String getCallRemoteUri(int callId) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      return call != null ? call.remoteUri : null;
   }

   public static synchronized boolean isCallOnHold(int callId) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      return call != null && call.localHold;
   }

   public static synchronized boolean isCallVideo(int callId) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      return call != null && call.video;
   }

   public static synchronized boolean isCallInConference(int callId) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      return call != null && call.inConference;
   }

   /** Where the call was transferred to (the other party's URI for an attended transfer), or null. */
   public static synchronized String getTransferTarget(int callId) {
      return transfers.get(Integer.valueOf(callId));
   }

   public static synchronized String getDtmfDigits(int callId) {
      PjsuaCall call = calls.get(Integer.valueOf(callId));
      return call != null ? call.dtmf.toString() : null;
   }

   /** Sent messages, each {to, from, content type, body, id}. */
   public static synchronized List<String[]> getOutbox() {
      return new ArrayList<String[]>(outbox);
   }

   public static synchronized int getPublishedPresence(int accountId) {
      PjsuaAccount account = accounts.get(Integer.valueOf(accountId));
      return account != null ? account.presenceState : -1;
   }

   public static synchronized boolean isSubscribedTo(String uri) {
      return buddies.contains(addressOf(uri));
   }

   /** The answer given to the watcher's request: TRUE allowed, FALSE denied, null none. */
   public static synchronized Boolean getSubscriptionAnswer(String uri) {
      return subscriptionAnswers.get(addressOf(uri));
   }

   public static synchronized Object getSetting(String name) {
      return settings.get(name);
   }

   /** The codec's priority, or -1 when it was never set. */
   public static synchronized int getCodecPriority(String codec) {
      Integer priority = codecPriorities.get(codec);
      return priority != null ? priority.intValue() : -1;
   }

   // ---------------------------------------------------------------- helpers

   private static PjsuaAccount registeredAccount() {
      for (PjsuaAccount account : accounts.values()) {
         if (account.registrationCode == 200) {
            return account;
         }
      }
      return null;
   }

   private static void postCallState(int callId, int state, int code, String text) {
      PjsuaEvent event = new PjsuaEvent(PjsuaEvent.CALL_STATE);
      event.id = callId;
      event.state = state;
      event.code = code;
      event.text = text;
      post(event, 0);
   }

   private static void postMediaState(int callId, int state) {
      PjsuaEvent event = new PjsuaEvent(PjsuaEvent.MEDIA_STATE);
      event.id = callId;
      event.state = state;
      post(event, 0);
   }

   private static void postVideoMode(int callId, int state) {
      PjsuaEvent event = new PjsuaEvent(PjsuaEvent.VIDEO_MODE);
      event.id = callId;
      event.state = state;
      post(event, 0);
   }

   private static void postMessage(String from, String contentType, String body) {
      PjsuaEvent event = new PjsuaEvent(PjsuaEvent.MESSAGE);
      event.text = from;
      event.text2 = contentType;
      event.text3 = body;
      event.messageId = nextMessageId++;
      post(event, 0);
   }

   private static void postPresence(String from, int status, String note) {
      PjsuaEvent event = new PjsuaEvent(PjsuaEvent.PRESENCE);
      event.text = from;
      event.state = status;
      event.text2 = note;
      post(event, 0);
   }

   // queues a task on the pjsua thread; without a running engine nothing is reported
   private static void post(Runnable task, long delay) {
      if (executor == null) {
         return;
      }
      synchronized (idleLock) {
         pendingTasks++;
      }
      executor.schedule(task, delay, TimeUnit.MILLISECONDS);
   }

   static void taskDone() {
      synchronized (idleLock) {
         if (pendingTasks > 0) {
            pendingTasks--;
         }
         idleLock.notifyAll();
      }
   }

   static String reasonPhrase(int code) {
      switch (code) {
      case 180:
         return "Ringing";
      case 183:
         return "Session Progress";
      case 200:
         return "OK";
      case 401:
         return "Unauthorized";
      case 403:
         return "Forbidden";
      case 404:
         return "Not Found";
      case 408:
         return "Request Timeout";
      case 480:
         return "Temporarily Unavailable";
      case 486:
         return "Busy Here";
      case 487:
         return "Request Terminated";
      case 502:
         return "Bad Gateway";
      case 503:
         return "Service Unavailable";
      case 603:
         return "Decline";
      default:
         return "Status " + code;
      }
   }

   // "Name" <sip:user@host:port;params> -> user@host:port
   private static String bareAddress(String uri) {
      String text = uri.trim();
      int open = text.indexOf('<');
      int close = text.lastIndexOf('>');
      if (open >= 0 && close > open) {
         text = text.substring(open + 1, close);
      }
      int colon = text.indexOf(':');
      int at = text.indexOf('@');
      if (colon >= 0 && (at < 0 || colon < at) && text.substring(0, colon).matches("[a-zA-Z]+")) {
         text = text.substring(colon + 1);
      }
      int params = text.indexOf(';');
      if (params >= 0) {
         text = text.substring(0, params);
      }
      return text;
   }

   static String userOf(String uri) {
      String text = bareAddress(uri);
      int at = text.indexOf('@');
      return at >= 0 ? text.substring(0, at) : "";
   }

   static String hostOf(String uri) {
      String text = bareAddress(uri);
      text = text.substring(text.indexOf('@') + 1);
      int port = text.lastIndexOf(':');
      if (port >= 0) {
         text = text.substring(0, port);
      }
      return text.toLowerCase();
   }

   static String addressOf(String uri) {
      String user = userOf(uri);
      String host = hostOf(uri);
      if (user.length() == 0 && bareAddress(uri).indexOf('@') < 0) {
         return host;
      }
      return user + "@" + host;
   }

   private static boolean isNumber(String user) {
      return user.length() > 0 && user.matches("\\+?[0-9*#]+");
   }

   private static boolean isEmpty(String value) {
      return value == null || value.length() == 0;
   }
}
