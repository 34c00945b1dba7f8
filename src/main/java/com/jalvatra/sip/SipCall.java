package com.jalvatra.sip;

/**
 * A call as the user interface sees it. States: 0 dialing, 1 incoming and
 * ringing, 2 calling, 3 ringing at the remote party, 4 active, 5 ended.
 * Media states: 0 none, 1 active, 2 held here, 3 held by the remote party, 4 error.
 */
public abstract class SipCall
{
  public static final int STATE_NULL = 0;

  public static final int STATE_INCOMING = 1;

  public static final int STATE_CALLING = 2;

  public static final int STATE_RINGING = 3;

  public static final int STATE_ACTIVE = 4;

  public static final int STATE_DISCONNECTED = 5;

  protected int id;

  protected int state;

  protected int errorCode;

  protected SipUri remote;

  protected boolean incoming;

  protected boolean video;

  protected boolean videoOffered;

  protected int audioMediaState;

  protected int videoMediaState;

  protected long startTime;

  protected boolean inConference;

  protected SipCall(int id, SipUri remote, boolean incoming, boolean video)
  {
    this.id = id;
    this.remote = remote;
    this.incoming = incoming;
    this.video = video;
    // Incoming calls start ringing here; outgoing ones start at 0, dialing.
    this.state = (incoming ? STATE_INCOMING : STATE_NULL);
  }

  /** The call id of the SIP engine. */
  public int getId()
  {
    return id;
  }

  public int getState()
  {
    return state;
  }

  /** The final SIP status of a failed call, else 0. */
  public int getErrorCode()
  {
    return errorCode;
  }

  public SipUri getRemoteAddress()
  {
    return remote;
  }

  public SipUri getRemoteParty()
  {
    // Same value as getRemoteAddress, as are getRemoteUri and getUri.
    return getRemoteAddress();
  }

  public SipUri getRemoteUri()
  {
    return getRemoteAddress();
  }

  public SipUri getUri()
  {
    return getRemoteAddress();
  }

  /** When the call was connected (ms since the epoch), or 0. */
  public long getStartTime()
  {
    return startTime;
  }

  /** True when the call was made by the other party. */
  public boolean isIncomingCall()
  {
    return incoming;
  }

  public boolean isActive()
  {
    return state == STATE_ACTIVE;
  }

  public boolean isConnected()
  {
    // Same test as isActive and isConfirmed: state 4 only.
    return state == STATE_ACTIVE;
  }

  public boolean isConfirmed()
  {
    return state == STATE_ACTIVE;
  }

  public boolean isEnded()
  {
    return state == STATE_DISCONNECTED;
  }

  /** True while an incoming call waits to be answered. */
  public boolean isIncoming()
  {
    return state == STATE_INCOMING;
  }

  public boolean isOutgoing()
  {
    // Based on the state, not on who made the call; see isIncomingCall.
    return !isIncoming();
  }

  public boolean isOnHold()
  {
    // Media state 2, held here.
    return audioMediaState == 2;
  }

  public boolean isRemoteOnHold()
  {
    // Media state 3, held by the remote party.
    return audioMediaState == 3;
  }

  /** True when video was asked for when the call was made or offered. */
  public boolean isVideo()
  {
    return video;
  }

  public boolean isVideoCall()
  {
    // Also true when video was only offered later.
    return video || videoOffered;
  }

  public boolean isVideoEnabled()
  {
    // True only while the video media state is 1, active.
    return videoMediaState == 1;
  }

  public boolean isConference()
  {
    // False here for every call.
    return false;
  }

  public boolean isInConference()
  {
    return inConference;
  }

  @Override
  public String toString()
  {
    return getClass().getSimpleName() + "[id=" + id + " state=" + state + " remote=" + getRemoteAddress() + "]";
  }
}
