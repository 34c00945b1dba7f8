package com.jalvatra.sip;

/**
 * Covers both directions: parties this account watches, and watchers of this account.
 */
public interface SipEventListener
{
  /** The presence of a watched party changed. */
  public void onSubscriptionStatusChanged(SipUri uri, int status, String note);

  /** The state of a watcher changed: 1 pending, 2 allowed, 3 denied, 0 removed. */
  public void onSubscriptionChanged(SipUri uri, int subscriptionState);
}
