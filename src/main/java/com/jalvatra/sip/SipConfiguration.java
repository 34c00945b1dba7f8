package com.jalvatra.sip;

/**
 * Values read before load() may differ from the stored settings.
 */
public interface SipConfiguration
{
  /** Reads the settings again. */
  public void load();
}
