package com.jalvatra.sip;

/**
 * The active registration: the address under which the account is registered.
 */
public class SipRegistration
{
  /**
   * Public and mutable, so the address can change after construction.
   */
  public String user;

  public String host;

  public int port;

  public SipRegistration(String user, String host, int port)
  {
    this.user = user;
    this.host = host;
    this.port = port;
  }
}
