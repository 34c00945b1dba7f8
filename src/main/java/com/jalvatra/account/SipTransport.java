package com.jalvatra.account;

/**
 * SIP transports and their setting values: 0 UDP, 1 TCP, 2 TLS.
 */
public class SipTransport
{
  private static final String[] NAMES = { "UDP", "TCP", "TLS" };

  public static String getName(int transport)
  {
    // Out-of-range values fall back to UDP; getName(5) is "UDP".
    return (transport >= 0 && transport < NAMES.length ? NAMES[transport] : NAMES[0]);
  }

  public static String toSettingValue(String name)
  {
    for (int i = 0; i < NAMES.length; i++)
    {
      // Case-insensitive: "tls" gives "2"; unknown or null names give "0".
      if (NAMES[i].equalsIgnoreCase(name))
      {
        return String.valueOf(i);
      }
    }
    return "0";
  }
}
