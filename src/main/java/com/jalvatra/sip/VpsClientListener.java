package com.jalvatra.sip;

/**
 * Every callback carries the client, so one listener can follow several clients.
 */
public interface VpsClientListener
{
  public void onBalance(VpsClient client, String balance);

  public void onResponse(VpsClient client, String response);

  public void onResult(VpsClient client, VpsResult result);
}
