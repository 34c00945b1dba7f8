package com.galravia.sip2.service;

import android.os.RemoteException;

/**
 * The API of the SIP service.
 */
public interface SipServiceInterface {
   /**
    * Implemented by SipServiceStub, whose clients call it directly in the same process;
    * RemoteException is still declared on every method.
    */
   void setLoudspeaker(boolean active) throws RemoteException;

   boolean isLoudspeakerOn() throws RemoteException;

   void setAudioOption(boolean active) throws RemoteException;

   /**
    * SipServiceStub ignores the option and passes the flag to setAudioOption(boolean).
    */
   void setAudioOption(int option, boolean active) throws RemoteException;

   /**
    * SipServiceStub answers false for every option.
    */
   boolean isAudioOptionEnabled(int option) throws RemoteException;

   /**
    * SipServiceStub passes this on to setLoudspeaker.
    */
   void setSpeakerphoneOn(boolean on) throws RemoteException;

   int makeCall(String number, boolean isVideoRequested) throws RemoteException;

   void acceptCall(int callId, boolean isVideoCallRequested) throws RemoteException;

   void rejectCall(int callId) throws RemoteException;

   void hangupCall(int callId) throws RemoteException;

   void register(String username, String authName, String domain, int port, String password, String displayName, boolean isVerbose, boolean isSrtpRequired) throws RemoteException;

   void unregister() throws RemoteException;

   int getRegistrationState() throws RemoteException;

   void sendDtmf(int callId, String digit, int mode) throws RemoteException;

   boolean sendMessage(String message, String number, String contentType, String subtype, String confirmationId) throws RemoteException;

   void setCallHold(int callId, boolean setHold) throws RemoteException;

   void setCallVideo(int callId, boolean enable) throws RemoteException;

   void addToConference(int callId) throws RemoteException;

   void removeFromConference(int callId) throws RemoteException;

   void transferCall(int callId, String number) throws RemoteException;

   void transferCalls(int firstCallId, int secondCallId) throws RemoteException;

   void setCallMute(int callId, boolean mute) throws RemoteException;

   boolean isCallMuted(int callId) throws RemoteException;

   void setTunnelPort(int port) throws RemoteException;

   void setTunnelIp(String ip) throws RemoteException;

   void setCodecPriority(String codec, int samplingRate, int priority) throws RemoteException;

   int publishPresence(int state, String note) throws RemoteException;

   int subscribeForPresence(String uri, boolean subscribe) throws RemoteException;

   int respondToPresenceSubscribe(String uri, boolean response) throws RemoteException;

   String getCallStatistics(int callId) throws RemoteException;
}
