package com.jalvatra.sip;

/**
 * The presence of a SIP party: a status (0 offline or unknown, 1 online,
 * 2 away, 3 busy) and a free note.
 */
public class SipPresence
{
  public static final int OFFLINE = 0;

  public static final int ONLINE = 1;

  public static final int AWAY = 2;

  public static final int BUSY = 3;

  protected int status;

  protected String note;

  /**
   * Any int is stored as given; values outside 0 to 3 are not rejected here.
   */
  public SipPresence(int status, String note)
  {
    this.status = status;
    this.note = note;
  }

  public int getStatus()
  {
    return status;
  }

  public String getNote()
  {
    return note;
  }

  @Override
  public String toString()
  {
    return "SipPresence[" + status + " " + note + "]";
  }
}
