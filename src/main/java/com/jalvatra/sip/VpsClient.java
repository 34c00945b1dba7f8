package com.jalvatra.sip;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Client of the provider's VPS balance server. No VPS server is configured,
 * so a balance request fails.
 */
public class VpsClient
{
  /**
   * Copy-on-write: listeners can be added or removed during notification, and each listener is
   * kept once.
   */
  private CopyOnWriteArraySet<VpsClientListener> listeners = new CopyOnWriteArraySet<VpsClientListener>();

  public void addListener(VpsClientListener listener)
  {
    listeners.add(listener);
  }

  public void removeListener(VpsClientListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * Always throws; no listener is called from here.
   */
  public void requestBalance() throws VpsException
  {
    throw new VpsException("VPS server not configured");
  }
}
