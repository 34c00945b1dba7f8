package com.jalvatra.sip;

/**
 * With force false the current registration stays while the profile registers again.
 */
public interface SipConnection
{
  /** Registers the current profile again; force also drops the current registration first. */
  public void reconnect(boolean force);
}
