package com.jalvatra.sip;

/**
 * SIP presence: the own published state, the watched parties and the
 * parties that ask to watch (1 pending, 2 allowed, 3 denied).
 */
public interface PresenceManager
{
  public void addListener(SipEventListener listener);

  public void removeListener(SipEventListener listener);

  /** The last known presence of the party; never null. */
  public PresenceStatus getPresence(SipUri uri);

  /** Answers a watcher: 2 allow, 3 deny, 0 delete. */
  public void updateSubscription(SipUri uri, int state);

  public boolean isSubscribed(SipUri uri);

  public void setSubscribed(SipUri uri, boolean subscribed);

  /** The watchers in the given state. */
  public SipUri[] getSubscriptions(int state);

  /**
   * The presence values come from SipPresence.
   */
  public void publish(int presence, String note);
}
