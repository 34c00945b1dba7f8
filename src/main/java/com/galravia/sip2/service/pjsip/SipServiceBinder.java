/*
 * Exposes the SIP service's remote interface by forwarding each call to PjsipManager. Loudspeaker,
 * mute and call statistics are the exceptions and go straight to AudioEngineWebRTC. Failures are
 * translated per method: makeCall reports -1, sendMessage logs the exception and reports false,
 * and the other throwing operations rethrow a bare RemoteException without the original message.
 * Methods whose manager counterpart does not throw, such as unregister and the conference and
 * presence calls, pass their results through as they are.
 */
package com.galravia.sip2.service.pjsip;

import android.os.RemoteException;

import com.galravia.sip2.service.SipServiceStub;
import com.jalvatra.media.audio.backend.webrtc.AudioEngineWebRTC;
import com.jalvatra.util.Logger;

public class SipServiceBinder extends SipServiceStub {
   @Override
   public void setLoudspeaker(boolean active) {
      // Bypasses PjsipManager, so no initialized check applies here.
      AudioEngineWebRTC.setLoudspeakerStatus(active);
   }

   @Override
   public boolean isLoudspeakerOn() {
      return AudioEngineWebRTC.getLoudspeakerStatus();
   }

   @Override
   public void setAudioOption(boolean active) {
      //Nothing to do.
   }

   @Override
   public int makeCall(String number, boolean isVideoRequested) {
      // A caller sees -1 both when the manager throws and when it returns -1 because the stack is
      // not initialized, so the two cases cannot be told apart here.
      int callId;
      try {
         callId = PjsipManager.makeCall(number, isVideoRequested);
      } catch (SipServiceException e) {
         Logger.error(e);
         callId = -1;
      }
      return callId;
   }

   @Override
   public void acceptCall(int callId, boolean isVideoCallRequested) throws RemoteException {
      try {
         PjsipManager.acceptCall(callId, isVideoCallRequested);
      } catch (SipServiceException e) {
         // The SipServiceException detail is neither logged nor kept, so callers only learn that
         // the operation failed.
         throw new RemoteException();
      }
   }

   @Override
   public void rejectCall(int callId) throws RemoteException {
      try {
         PjsipManager.rejectCall(callId);
      } catch (SipServiceException e) {
         throw new RemoteException();
      }
   }

   @Override
   public void hangupCall(int callId) throws RemoteException {
      try {
         PjsipManager.hangupCall(callId);
      } catch (SipServiceException e) {
         throw new RemoteException();
      }
   }

   @Override
   public void register(String username, String authName, String domain, int port, String password, String displayName, boolean isVerbose, boolean isSrtpRequired) throws RemoteException {
      try {
         // isVerbose and isSrtpRequired are handed on by position as the manager's verbose and
         // keepAlive arguments.
         PjsipManager.register(username, authName, domain, port, password, displayName, isVerbose, isSrtpRequired);
      } catch (SipServiceException e) {
         throw new RemoteException();
      }
   }

   @Override
   public void unregister() {
      PjsipManager.unregister();
   }

   @Override
   public int getRegistrationState() {
      return PjsipManager.getRegistrationState();
   }

   @Override
   public void sendDtmf(int callId, String digit, int mode) throws RemoteException {
      try {
         PjsipManager.sendDtmf(callId, digit, mode);
      } catch (SipServiceException e) {
         throw new RemoteException();
      }
   }

   @Override
   public boolean sendMessage(String message, String number, String contentType, String subtype, String confirmationId) {
      boolean success = false;
      // Also returns true when the manager only logs and returns because it is not initialized,
      // since no exception is raised in that case.
      try {
         PjsipManager.sendMessage(message, number, contentType, subtype, confirmationId);
         success = true;
      } catch (SipServiceException e) {
         Logger.error(e);
      }
      return success;
   }

   @Override
   public void setCallHold(int callId, boolean setHold) throws RemoteException {
      try {
         PjsipManager.setCallHold(callId, setHold);
      } catch (SipServiceException e) {
         throw new RemoteException();
      }
   }

   @Override
   public void setCallVideo(int callId, boolean enable) throws RemoteException {
      try {
         PjsipManager.setCallVideo(callId, enable);
      } catch (SipServiceException e) {
         throw new RemoteException();
      }
   }

   @Override
   public void addToConference(int callId) {
      PjsipManager.addToConference(callId);
   }

   @Override
   public void removeFromConference(int callId) {
      PjsipManager.removeFromConference(callId);
   }

   @Override
   public void transferCall(int callId, String number) throws RemoteException {
      try {
         PjsipManager.transferCall(callId, number);
      } catch (SipServiceException e) {
         throw new RemoteException();
      }
   }

   @Override
   public void transferCalls(int firstCallId, int secondCallId) throws RemoteException {
      try {
         PjsipManager.transferCalls(firstCallId, secondCallId);
      } catch (SipServiceException e) {
         throw new RemoteException();
      }
   }

   @Override
   public void setCallMute(int callId, boolean mute) {
      // Mute is applied by the audio engine per call id, with no initialized check from the
      // manager.
      AudioEngineWebRTC.setCallMute(callId, mute);
   }

   @Override
   public boolean isCallMuted(int callId) {
      return AudioEngineWebRTC.getCallMuteStatus(callId);
   }

   @Override
   public void setTunnelPort(int port) {
      PjsipManager.setTunnelPort(port);
   }

   @Override
   public void setTunnelIp(String ip) {
      PjsipManager.setTunnelIp(ip);
   }

   @Override
   public void setCodecPriority(String codec, int samplingRate, int priority) {
      PjsipManager.setCodecPriority(codec, samplingRate, priority);
   }

   @Override
   public int publishPresence(int state, String note) {
      // -1 from these presence methods means either the manager was not initialized or the stack
      // itself returned -1.
      return PjsipManager.publishPresence(state, note);
   }

   @Override
   public int subscribeForPresence(String uri, boolean subscribe) {
      return PjsipManager.subscribeForPresence(uri, subscribe);
   }

   @Override
   public int respondToPresenceSubscribe(String uri, boolean response) {
      return PjsipManager.respondToPresenceSubscribe(uri, response);
   }

   @Override
   public String getCallStatistics(int callId) {
      return AudioEngineWebRTC.getCallInfoStatistics(callId);
   }
}
