package com.jalvatra.sip;

/**
 * Registration data of the SIP account.
 */
public class SipProfile
{
  /**
   * Plain fields without checks: unset strings stay null, port 0 and both flags false.
   */
  public String username;

  public String password;

  public String server;

  public String authName;

  public String domain;

  public int port;

  public boolean tlsEnabled;

  public boolean stunEnabled;
}
