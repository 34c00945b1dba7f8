package com.galravia.sip2.sip;

import com.jalvatra.sip.ConferenceMember;
import com.jalvatra.sip.SipUri;

/**
 * A call of the pjsip engine; its state follows the engine's call and media
 * states, as the call handlers set them.
 */
public class SipCall
  extends ConferenceMember
{
  private int pjsipState;
  private int lastStatus;
  private final long createdTime;
  
  SipCall(int callId, SipUri remote, boolean incoming, boolean video)
  {
    super(callId, remote, incoming, video);
    // The call log uses this date for a call that never connected.
    this.createdTime = System.currentTimeMillis();
  }
  
  void setAudioMediaState(int state)
  {
    this.audioMediaState = state;
  }
  
  void setVideoMediaState(int state)
  {
    this.videoMediaState = state;
  }
  
  // pjsua NULL, CALLING, INCOMING, EARLY, CONNECTING, CONFIRMED, DISCONNECTED -> 0, 2, 1, 3, 4, 4, 5
  void setPjsipState(int pjsipState)
  {
    this.pjsipState = pjsipState;
    switch (pjsipState)
    {
    case 0: 
      this.state = STATE_NULL;
      break;
    case 1: 
      this.state = STATE_CALLING;
      break;
    case 2: 
      this.state = STATE_INCOMING;
      break;
    case 3: 
      // An incoming call that reaches EARLY keeps STATE_INCOMING, so it still reads as waiting to
      // be answered. Any other call becomes STATE_RINGING.
      if (this.state != STATE_INCOMING) {
        this.state = STATE_RINGING;
      }
      break;
    case 4: 
    case 5: 
      // Both 4 and 5 reach here. startTime is set on the first of them and then kept, so the
      // duration counts from the first connect.
      if (this.startTime == 0L) {
        this.startTime = System.currentTimeMillis();
      }
      this.state = STATE_ACTIVE;
      break;
    case 6: 
      this.state = STATE_DISCONNECTED;
    }
  }
  
  // the last SIP status of the call; a final failure is kept as the error code
  void setCallType(int statusCode)
  {
    this.lastStatus = statusCode;
    // For example, 486 is kept as errorCode while 180 or 200 clears it. A non-zero errorCode keeps
    // a failed outgoing call listed in SipCallsManager.
    this.errorCode = (statusCode >= 300 ? statusCode : 0);
  }
  
  void onRemoteVideoOffer()
  {
    this.videoOffered = true;
  }
  
  int getAudioMediaState()
  {
    return this.audioMediaState;
  }
  
  int getVideoMediaState()
  {
    return this.videoMediaState;
  }
  
  long getCreatedTime()
  {
    return this.createdTime;
  }
  
  @Override
  public String toString()
  {
    return "SipCall[id=" + this.id + " " + stateName(this.pjsipState) + " status=" + this.lastStatus + " remote=" + this.remote + "]";
  }
  
  static String stateName(int pjsipState)
  {
    switch (pjsipState)
    {
    case 0: 
      return "NULL";
    case 1: 
      return "CALLING";
    case 2: 
      return "INCOMING";
    case 3: 
      return "EARLY";
    case 4: 
      return "CONNECTING";
    case 5: 
      return "CONFIRMED";
    case 6: 
      return "DISCONNECTED";
    }
    // Values outside 0..6 show their number instead of failing.
    return "UNKNOWN(" + pjsipState + ")";
  }
}
