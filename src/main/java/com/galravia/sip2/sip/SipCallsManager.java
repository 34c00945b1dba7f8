package com.galravia.sip2.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.galravia.sip2.VippieApplication;
import com.galravia.sip2.dialer.NewCallingActivity;
import com.galravia.sip2.service.SipServiceInterface;
import com.galravia.sip2.services.balance.BalanceEvent;
import com.jalvatra.sip.CallHandler;
import com.jalvatra.sip.ConferenceMember;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipCallAdapter;
import com.jalvatra.sip.SipCallListener;
import com.jalvatra.sip.SipCallManager;
import com.jalvatra.sip.SipCallStateListener;
import com.jalvatra.sip.SipCallStatus;
import com.jalvatra.sip.SipConference;
import com.jalvatra.sip.SipException;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The calls of the pjsip engine. The engine's events arrive as broadcasts on
 * the main thread; they change the calls and go on to the listeners.
 */
public class SipCallsManager
  implements SipCallManager
{
  private final Context context;
  private final SipAudioManager audio;
  /**
   * Keyed by engine call id. Insertion order is creation order, so lastOpenCall picks the newest
   * open call and snapshots list calls oldest first.
   */
  private final Map<Integer, com.galravia.sip2.sip.SipCall> calls = new LinkedHashMap<Integer, com.galravia.sip2.sip.SipCall>();
  private SipCall activeCall;
  private SipConference conference;
  /**
   * Copy-on-write sets let a listener add or remove listeners during a callback. Adding the same
   * listener twice keeps one entry.
   */
  private final CopyOnWriteArraySet<SipCallListener> listeners = new CopyOnWriteArraySet<SipCallListener>();
  private final CopyOnWriteArraySet<SipCallStateListener> stateListeners = new CopyOnWriteArraySet<SipCallStateListener>();
  private final BroadcastReceiver incomingCallReceiver = new IncomingCallReceiver(this);
  private final BroadcastReceiver callStateReceiver = new CallStateReceiver(this);
  private final BroadcastReceiver audioMediaStateReceiver = new AudioMediaStateReceiver(this);
  private final BroadcastReceiver videoMediaStateReceiver = new VideoMediaStateReceiver(this);
  private final BroadcastReceiver remoteVideoOfferReceiver = new RemoteVideoOfferReceiver(this);
  private boolean initialized = false;
  
  SipCallsManager(Context context, SipAudioManager audio)
  {
    this.context = context;
    this.audio = audio;
  }
  
  /**
   * Runs once until release. A broadcast is delivered only if its sender holds the internal
   * permission.
   */
  void initialize(SipManager manager)
  {
    if (!this.initialized)
    {
      this.initialized = true;
      this.context.registerReceiver(this.incomingCallReceiver, new IntentFilter("com.galravia.sip2.INCOMING_CALL"), "com.galravia.sip2.permission.INTERNAL", null);
      this.context.registerReceiver(this.callStateReceiver, new IntentFilter("com.galravia.sip2.CALLSTATE_CHANGED"), "com.galravia.sip2.permission.INTERNAL", null);
      this.context.registerReceiver(this.audioMediaStateReceiver, new IntentFilter("com.galravia.sip2.MEDIASTATE_CHANGED"), "com.galravia.sip2.permission.INTERNAL", null);
      this.context.registerReceiver(this.videoMediaStateReceiver, new IntentFilter("com.galravia.sip2.VIDEOMODE_CHANGED"), "com.galravia.sip2.permission.INTERNAL", null);
      this.context.registerReceiver(this.remoteVideoOfferReceiver, new IntentFilter("com.galravia.sip2.INTENT_REMOTE_VIDEO_OFFER"), "com.galravia.sip2.permission.INTERNAL", null);
    }
  }
  
  void release()
  {
    if (this.initialized)
    {
      this.initialized = false;
      unregister(this.incomingCallReceiver);
      unregister(this.callStateReceiver);
      unregister(this.audioMediaStateReceiver);
      unregister(this.videoMediaStateReceiver);
      unregister(this.remoteVideoOfferReceiver);
    }
    // Listed calls are dropped even when the receivers were never registered. Listeners get an
    // empty list and onSipReleased only if there were calls.
    if (!this.calls.isEmpty())
    {
      this.calls.clear();
      // The list is cleared before this call, so hasRingingCall is false and ringing always stops.
      stopTones(null);
      this.conference = null;
      this.activeCall = null;
      notifyCalls();
      notifyReleased();
    }
  }
  
  private void unregister(BroadcastReceiver receiver)
  {
    // unregisterReceiver throws for a receiver that is not registered. Ignoring that lets release
    // run more than once.
    try
    {
      this.context.unregisterReceiver(receiver);
    }
    catch (Exception exception) {}
  }
  
  private SipServiceInterface getService()
  {
    return SipManager.getService();
  }
  
  // ---- engine events
  
  void onIncomingCall(int callId, String uri, boolean video)
  {
    Logger.debug(String.format("SipCallsManager: incoming call %d from %s video:%b", new Object[] { Integer.valueOf(callId), uri, Boolean.valueOf(video) }));
    com.galravia.sip2.sip.SipCall call = new com.galravia.sip2.sip.SipCall(callId, SipUri.parse(uri), true, video);
    // A call id already in the map is replaced by the new call.
    this.calls.put(Integer.valueOf(callId), call);
    // An incoming call becomes active only when no call is active. Otherwise the current call
    // stays active and is not put on hold.
    if (this.activeCall == null) {
      this.activeCall = call;
    }
    fireCallCreated(call);
    this.audio.startRinging(call);
    for (SipCallListener listener : this.listeners) {
      listener.onIncomingCall(call);
    }
    notifyCalls();
    showCallingScreen();
  }
  
  // nothing else brings the calling screen up when the dialer is not in front
  private void showCallingScreen()
  {
    Intent intent = new Intent(this.context, NewCallingActivity.class);
    // NEW_TASK is required when starting from a non-activity context. REORDER_TO_FRONT and
    // SINGLE_TOP reuse a running calling screen instead of stacking a second one.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    try
    {
      // A failed start is only logged, so the incoming call is still listed and ringing.
      this.context.startActivity(intent);
    }
    catch (Exception exception)
    {
      Logger.warn("SipCallsManager: calling screen not started: " + exception);
    }
  }
  
  void onCallState(int callId, int pjsipState, int status, String info)
  {
    // State listeners hear every engine event, including those for unknown or ended calls, and
    // they hear it before the call list changes.
    for (SipCallStateListener listener : this.stateListeners)
    {
      listener.onSipProgress(callId, status);
      listener.onSipCallState(new SipCallStatus(callId, pjsipState, status, info));
    }
    com.galravia.sip2.sip.SipCall call = (com.galravia.sip2.sip.SipCall)this.calls.get(Integer.valueOf(callId));
    // Events for unknown or ended calls reach only the state listeners above. They play no tones
    // and cause no list update.
    if ((call == null) || (call.isEnded()))
    {
      Logger.debug("SipCallsManager: state of unknown call " + callId + " ignored");
      return;
    }
    // The handler updates the call first, so the tones and listeners below see the new state.
    new CallStateHandler(this, pjsipState, status, info).handle(call);
    // Cases follow stateName: 1 CALLING, 3 EARLY, 5 CONFIRMED, 6 DISCONNECTED. The states 0, 2 and
    // 4 only update the call.
    switch (pjsipState)
    {
    case 1: 
      this.audio.startDialing(call);
      break;
    case 3: 
      // An incoming call already rings, so only an outgoing call switches from the dialing tone to
      // ringback.
      if (!call.isIncomingCall())
      {
        this.audio.stopDialing(call);
        this.audio.startRingback(call);
      }
      for (SipCallListener listener : this.listeners) {
        listener.onCallRinging(call);
      }
      break;
    case 5: 
      stopTones(call);
      for (SipCallListener listener : this.listeners) {
        listener.onCallConfirmed(call);
      }
      break;
    case 6: 
      stopTones(call);
      onCallEnded(call);
    }
    notifyCalls();
    // onSipReleased fires each time the last call leaves the list.
    if (this.calls.isEmpty()) {
      notifyReleased();
    }
  }
  
  private void stopTones(SipCall call)
  {
    this.audio.stopDialing(call);
    this.audio.stopRingback(call);
    // Ringing goes on while any listed call reports isIncoming(). In case 6 the ending call is
    // still listed at this point.
    if (!hasRingingCall()) {
      this.audio.stopRinging(call);
    }
  }
  
  private boolean hasRingingCall()
  {
    for (com.galravia.sip2.sip.SipCall call : this.calls.values()) {
      if (call.isIncoming()) {
        return true;
      }
    }
    return false;
  }
  
  private void onCallEnded(com.galravia.sip2.sip.SipCall call)
  {
    // Leaving the conference can drop it below two members, and then it is closed.
    if ((this.conference != null) && (call.isInConference()))
    {
      call.setInConference(false);
      this.conference.removeMember(call);
      if (this.conference.getMemberCount() < 2) {
        closeConference(this.conference);
      }
    }
    // a failed outgoing call stays listed until it is closed or retried
    if ((call.isIncomingCall()) || (call.getErrorCode() == 0)) {
      this.calls.remove(Integer.valueOf(call.getId()));
    }
    // The active call moves to the newest open call, else the conference, else null.
    if (this.activeCall == call) {
      this.activeCall = lastOpenCall();
    }
    for (SipCallListener listener : this.listeners) {
      listener.onCallEnded(call);
    }
    // Every ended call is logged and counted toward the balance, including failed outgoing calls
    // that stay listed.
    addToCallLog(call);
    VippieApplication.getDataStore().getBalance().onEvent(BalanceEvent.ON_FINISH_CALL, new String[0]);
  }
  
  // 0 incoming, 1 outgoing, 2 missed
  private void addToCallLog(com.galravia.sip2.sip.SipCall call)
  {
    int type;
    if (!call.isIncomingCall()) {
      type = 1;
    } else if (call.getStartTime() > 0L) {
      type = 0;
    } else {
      type = 2;
    }
    int duration = 0;
    Date date = new Date(call.getCreatedTime());
    if (call.getStartTime() > 0L)
    {
      // Whole seconds up to now: a call started 65 500 ms ago logs 65. The date is the start time,
      // or the creation time if the call never connected.
      duration = (int)((System.currentTimeMillis() - call.getStartTime()) / 1000L);
      date = new Date(call.getStartTime());
    }
    // A log failure is only logged, so the listeners and the balance event above are not affected.
    try
    {
      VippieApplication.getCallsLog().addCall(call.getRemoteAddress(), type, duration, date);
    }
    catch (Exception exception)
    {
      Logger.error("SipCallsManager: call log entry not written", exception);
    }
  }
  
  private SipCall lastOpenCall()
  {
    // The conference is the fallback. Each later open call outside a conference replaces it, so
    // the last one in creation order wins.
    SipCall result = this.conference;
    for (com.galravia.sip2.sip.SipCall call : this.calls.values()) {
      if ((!call.isEnded()) && (!call.isInConference())) {
        result = call;
      }
    }
    return result;
  }
  
  /**
   * Unlike onCallState, this also applies to ended calls. Which listener method fires depends on
   * the handler class. Other handlers only lead to a fresh onCalls.
   */
  void handleCall(int callId, CallHandler handler)
  {
    com.galravia.sip2.sip.SipCall call = (com.galravia.sip2.sip.SipCall)this.calls.get(Integer.valueOf(callId));
    if (call == null)
    {
      Logger.debug("SipCallsManager: event of unknown call " + callId + " ignored");
      return;
    }
    handler.handle(call);
    for (SipCallListener listener : this.listeners) {
      if ((handler instanceof AudioMediaStateHandler)) {
        listener.onMediaStateChanged(call, call.getAudioMediaState());
      } else if ((handler instanceof VideoMediaStateHandler)) {
        listener.onVideoMediaStateChanged(call, call.getVideoMediaState());
      } else if ((handler instanceof RemoteVideoOfferHandler)) {
        listener.onRemoteVideoOffer(call);
      }
    }
    notifyCalls();
  }
  
  // ---- snapshot
  
  private SipCall[] getCalls()
  {
    // The conference comes first and its members are left out. A new array is built for every
    // snapshot.
    List<SipCall> result = new ArrayList<SipCall>();
    if (this.conference != null) {
      result.add(this.conference);
    }
    for (com.galravia.sip2.sip.SipCall call : this.calls.values()) {
      if (!call.isInConference()) {
        result.add(call);
      }
    }
    return (SipCall[])result.toArray(new SipCall[result.size()]);
  }
  
  private void notifyCalls()
  {
    SipCall[] current = getCalls();
    for (SipCallListener listener : this.listeners) {
      listener.onCalls(current, this.activeCall);
    }
  }
  
  private void notifyReleased()
  {
    for (SipCallStateListener listener : this.stateListeners) {
      listener.onSipReleased();
    }
  }
  
  private void fireCallCreated(SipCall call)
  {
    for (SipCallListener listener : this.listeners) {
      // Only listeners that extend SipCallAdapter hear of a created call.
      if ((listener instanceof SipCallAdapter)) {
        ((SipCallAdapter)listener).onCallCreated(call);
      }
    }
  }
  
  // ---- operations
  
  @Override
  public SipCall makeCall(SipUri uri, boolean video)
    throws SipException
  {
    SipServiceInterface service = getService();
    // Failures throw before anything is listed, so a failed makeCall leaves no call behind.
    if (service == null) {
      throw new SipException("SIP service not connected");
    }
    int callId;
    try
    {
      callId = service.makeCall(uri.asString(), video);
    }
    catch (RemoteException remoteException)
    {
      throw new SipException("makeCall failed", remoteException);
    }
    // A negative id from the service means the engine did not start the call.
    if (callId < 0) {
      throw new SipException("makeCall failed: " + callId);
    }
    com.galravia.sip2.sip.SipCall call = new com.galravia.sip2.sip.SipCall(callId, uri, false, video);
    this.calls.put(Integer.valueOf(callId), call);
    fireCallCreated(call);
    // The previous active call is put on hold before listeners hear of the outgoing call.
    setActiveCall(call);
    for (SipCallListener listener : this.listeners) {
      listener.onOutgoingCall(call);
    }
    notifyCalls();
    return call;
  }
  
  @Override
  public void accept(SipCall call, boolean video)
  {
    answerCall(call, video);
  }
  
  @Override
  public void answerCall(SipCall call, boolean video)
  {
    SipServiceInterface service = getService();
    // A null call or a missing service is ignored without a log entry.
    if ((call == null) || (service == null)) {
      return;
    }
    try
    {
      service.acceptCall(call.getId(), video);
    }
    catch (RemoteException remoteException)
    {
      Logger.error("SipCallsManager: answer failed: " + call);
      return;
    }
    // Ringing stops and the call becomes active only after the accept reached the service.
    this.audio.stopRinging(call);
    setActiveCall(call);
  }
  
  @Override
  public void hangup(SipCall call)
  {
    try
    {
      terminateCall(call);
    }
    catch (SipException sipException)
    {
      Logger.error("SipCallsManager: hangup failed: " + sipException);
    }
  }
  
  @Override
  public void terminateCall(SipCall call)
    throws SipException
  {
    if (call == null) {
      return;
    }
    // Each member is hung up on its own. The conference itself closes once the members'
    // disconnects drop it below two.
    if (call.isConference())
    {
      ConferenceMember[] members = ((SipConference)call).getMembers();
      for (int i = 0; i < members.length; i++) {
        terminateCall(members[i]);
      }
      return;
    }
    SipServiceInterface service = getService();
    // An ended call, or any call while no service is connected, only leaves the list. The engine
    // is not asked.
    if ((call.isEnded()) || (service == null))
    {
      // an ended (failed) call only leaves the list
      this.calls.remove(Integer.valueOf(call.getId()));
      if (this.activeCall == call) {
        this.activeCall = lastOpenCall();
      }
      notifyCalls();
      if (this.calls.isEmpty()) {
        notifyReleased();
      }
      return;
    }
    try
    {
      // A call that reports isIncoming() is rejected and any other is hung up. The list changes
      // only on the later DISCONNECTED event.
      if (call.isIncoming()) {
        service.rejectCall(call.getId());
      } else {
        service.hangupCall(call.getId());
      }
    }
    catch (RemoteException remoteException)
    {
      throw new SipException("hangup failed: " + call, remoteException);
    }
  }
  
  @Override
  public void sendDtmf(SipCall call, String digits)
    throws SipException
  {
    try
    {
      getConnectedService().sendDtmf(call.getId(), digits, 0);
    }
    catch (RemoteException remoteException)
    {
      throw new SipException("DTMF not sent: " + call, remoteException);
    }
    // Listeners hear the digits only after the service accepted them.
    for (SipCallListener listener : this.listeners) {
      listener.onCallDTMF(call, digits);
    }
  }
  
  private SipServiceInterface getConnectedService()
    throws SipException
  {
    SipServiceInterface service = getService();
    if (service == null) {
      throw new SipException("SIP service not connected");
    }
    return service;
  }
  
  // the call that was active is put on hold, the new one taken off hold
  @Override
  public void setActiveCall(SipCall call)
  {
    // A null call or the call that is already active changes nothing and fires no events.
    if ((call == null) || (call == this.activeCall)) {
      return;
    }
    SipCall previous = this.activeCall;
    try
    {
      // The previous call is held only if connected and not already on hold. Conference members
      // are never held here.
      if ((previous != null) && (previous.isConnected()) && (!previous.isOnHold()) && (!previous.isInConference())) {
        setCallHold(previous, true);
      }
      if ((call.isConnected()) && (call.isOnHold())) {
        setCallHold(call, false);
      }
    }
    catch (SipException sipException)
    {
      Logger.warn("SipCallsManager: hold failed: " + sipException);
    }
    this.activeCall = call;
    for (SipCallListener listener : this.listeners) {
      listener.onActiveCallChanged(call);
    }
    notifyCalls();
  }
  
  @Override
  public void enableVideo(SipCall call)
  {
    try
    {
      // This toggles video: the engine gets the opposite of the call's current video state.
      getConnectedService().setCallVideo(call.getId(), !call.isVideoEnabled());
    }
    catch (Exception exception)
    {
      Logger.error("SipCallsManager: video not changed: " + exception);
    }
  }
  
  @Override
  public void transferCall(SipCall call, SipUri target)
  {
    try
    {
      getConnectedService().transferCall(call.getId(), target.asString());
    }
    catch (Exception exception)
    {
      Logger.error("SipCallsManager: transfer failed: " + exception);
      return;
    }
    // Listeners hear of the transfer only when the service accepted it.
    for (SipCallListener listener : this.listeners) {
      listener.onCallTransfer(call, target);
    }
  }
  
  @Override
  public void transferCalls(SipCall call, SipCall target)
    throws SipException
  {
    try
    {
      getConnectedService().transferCalls(call.getId(), target.getId());
    }
    catch (RemoteException remoteException)
    {
      throw new SipException("transfer failed: " + call, remoteException);
    }
    for (SipCallListener listener : this.listeners) {
      listener.onCallTransfer(call, target);
    }
  }
  
  @Override
  public void setCallHold(SipCall call, boolean hold)
    throws SipException
  {
    if (call.isConference())
    {
      // a conference is held through its members
      ConferenceMember[] members = ((SipConference)call).getMembers();
      for (int i = 0; i < members.length; i++) {
        setCallHold(members[i], hold);
      }
      return;
    }
    try
    {
      getConnectedService().setCallHold(call.getId(), hold);
    }
    catch (RemoteException remoteException)
    {
      throw new SipException("hold failed: " + call, remoteException);
    }
  }
  
  @Override
  public SipConference makeConference()
    throws SipException
  {
    SipServiceInterface service = getConnectedService();
    List<ConferenceMember> members = new ArrayList<ConferenceMember>();
    // Members of an existing conference join the new one together with connected calls outside it.
    // The new SipConference replaces the old one.
    if (this.conference != null) {
      members.addAll(Arrays.asList(this.conference.getMembers()));
    }
    for (com.galravia.sip2.sip.SipCall call : this.calls.values()) {
      if ((call.isConnected()) && (!call.isInConference())) {
        members.add(call);
      }
    }
    // With fewer than two members this throws before any engine call.
    if (members.size() < 2) {
      throw new SipException("a conference needs two connected calls");
    }
    try
    {
      for (ConferenceMember member : members)
      {
        // Held members are taken off hold before they join, so they are heard in the conference.
        if (member.isOnHold()) {
          service.setCallHold(member.getId(), false);
        }
        service.addToConference(member.getId());
        member.setInConference(true);
      }
    }
    catch (RemoteException remoteException)
    {
      throw new SipException("conference failed", remoteException);
    }
    this.conference = new SipConference((ConferenceMember[])members.toArray(new ConferenceMember[members.size()]));
    this.activeCall = this.conference;
    for (SipCallListener listener : this.listeners) {
      listener.onConferenceStarted(this.conference);
    }
    notifyCalls();
    return this.conference;
  }
  
  @Override
  public void endConference(SipConference conference)
    throws SipException
  {
    // Only the current conference can be ended here.
    if ((conference == null) || (conference != this.conference)) {
      throw new SipException("no such conference");
    }
    closeConference(conference);
    notifyCalls();
  }
  
  private void closeConference(SipConference conference)
  {
    SipServiceInterface service = getService();
    ConferenceMember[] members = conference.getMembers();
    for (int i = 0; i < members.length; i++)
    {
      // The flag is cleared before the engine call, so the member counts as out of the conference
      // even if removal fails.
      members[i].setInConference(false);
      try
      {
        if (service != null) {
          service.removeFromConference(members[i].getId());
        }
      }
      catch (RemoteException remoteException)
      {
        Logger.warn("SipCallsManager: removeFromConference failed: " + members[i]);
      }
    }
    conference.end();
    this.conference = null;
    if (this.activeCall == conference) {
      // The first member becomes active. lastOpenCall is used only when the conference had no
      // members.
      this.activeCall = (members.length > 0 ? members[0] : lastOpenCall());
    }
    // the calls other than the active one are held
    for (int i = 0; i < members.length; i++)
    {
      try
      {
        // setCallHold runs only where the hold state is wrong: the active member is taken off hold
        // and every other member is held.
        if (members[i].isOnHold() == (members[i] == this.activeCall)) {
          setCallHold(members[i], members[i] != this.activeCall);
        }
      }
      catch (SipException sipException)
      {
        Logger.warn("SipCallsManager: hold failed: " + sipException);
      }
    }
    for (SipCallListener listener : this.listeners) {
      listener.onConferenceEnded(conference);
    }
  }
  
  // ---- listeners
  
  @Override
  public void addListener(SipCallListener listener)
  {
    this.listeners.add(listener);
  }
  
  @Override
  public void removeListener(SipCallListener listener)
  {
    this.listeners.remove(listener);
  }
  
  @Override
  public void refreshCalls(SipCallListener listener)
    throws SipException
  {
    // Gives one listener the current snapshot without changing any state.
    listener.onCalls(getCalls(), this.activeCall);
  }
  
  @Override
  public void addStateListener(SipCallStateListener listener)
  {
    this.stateListeners.add(listener);
  }
  
  @Override
  public void removeStateListener(SipCallStateListener listener)
  {
    this.stateListeners.remove(listener);
  }
}
