package com.jalvatra.sip;

/**
 * A call that can be joined to a conference.
 */
public abstract class ConferenceMember extends SipCall
{
  protected ConferenceMember(int id, SipUri remote, boolean incoming, boolean video)
  {
    super(id, remote, incoming, video);
  }

  public void setInConference(boolean inConference)
  {
    // Sets the flag only; no call is joined or split here.
    this.inConference = inConference;
  }
}
