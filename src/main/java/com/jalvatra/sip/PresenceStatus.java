package com.jalvatra.sip;

/**
 * A presence with the icon and text that show it.
 */
public class PresenceStatus extends SipPresence
{
  public PresenceStatus(int status, String note)
  {
    super(status, note);
  }

  public int getIconRes()
  {
    switch (status)
    {
    case ONLINE:
      return android.R.drawable.presence_online;
    case AWAY:
      return android.R.drawable.presence_away;
    case BUSY:
      return android.R.drawable.presence_busy;
    // Unknown status values show the offline icon.
    default:
      return android.R.drawable.presence_offline;
    }
  }

  /** The note, or "?" when there is none. */
  public String getStatusText()
  {
    // Null or empty notes both give "?".
    return (note == null || note.length() == 0 ? "?" : note);
  }
}
