package com.jalvatra.sip;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls joined into one conference, shown as one entry.
 */
public class SipConference extends SipCall
{
  private final List<ConferenceMember> members = new ArrayList<ConferenceMember>();

  public SipConference(ConferenceMember[] calls)
  {
    // The conference has no engine call of its own; its address and hold state come from the
    // members below.
    super(-1, null, false, false);
    for (int i = 0; i < calls.length; i++)
    {
      // The members are copied into the list, so later changes to the array leave the conference
      // unchanged.
      members.add(calls[i]);
    }
    // A new conference is active even with no members; it only turns disconnected through
    // removeMember or end.
    this.state = STATE_ACTIVE;
    this.startTime = System.currentTimeMillis();
  }

  /**
   * Same count as getMemberCount.
   */
  public int getCallCount()
  {
    return members.size();
  }

  public SipCall getCall(int index)
  {
    return members.get(index);
  }

  public int getMemberCount()
  {
    return members.size();
  }

  public ConferenceMember getMember(int index)
  {
    return members.get(index);
  }

  public ConferenceMember[] getMembers()
  {
    return members.toArray(new ConferenceMember[members.size()]);
  }

  public boolean removeMember(ConferenceMember member)
  {
    boolean removed = members.remove(member);
    // Removing the last member disconnects the conference.
    if (members.isEmpty())
    {
      this.state = STATE_DISCONNECTED;
    }
    return removed;
  }

  /** The first member's address. */
  @Override
  public SipUri getRemoteAddress()
  {
    return (members.isEmpty() ? null : members.get(0).getRemoteAddress());
  }

  /** Held when all its members are. */
  @Override
  public boolean isOnHold()
  {
    for (ConferenceMember member : members)
    {
      if (!member.isOnHold())
      {
        return false;
      }
    }
    // An empty conference is never held, though the loop found no unheld member.
    return !members.isEmpty();
  }

  @Override
  public boolean isConference()
  {
    return true;
  }

  public void end()
  {
    this.state = STATE_DISCONNECTED;
  }
}
