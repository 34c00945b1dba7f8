package com.jalvatra.util;

import java.lang.reflect.Constructor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An address of a SIP or XMPP party: [scheme:]user[@host][:port][/resource],
 * with an optional display name ("Name" &lt;sip:user@host&gt;).
 */
public class Uri implements Parcelable
{
  protected String scheme;

  protected String user;

  protected String host;

  /**
   * Port 0 means no port; asString prints only ports above 0.
   */
  protected int port;

  protected String resource;

  protected String display;

  protected Uri()
  {
  }

  /**
   * The read order must match writeToParcel: scheme, user, host, port, resource, display.
   */
  protected Uri(Parcel in)
  {
    scheme = in.readString();
    user = in.readString();
    host = in.readString();
    port = in.readInt();
    resource = in.readString();
    display = in.readString();
  }

  public Uri(String user, String host, String resource, String display)
  {
    this.user = user;
    this.host = host;
    this.resource = resource;
    this.display = display;
  }

  /** A new empty instance of the given subclass, or null if it can't be made. */
  public static Uri createInstance(Class type)
  {
    try
    {
      // setAccessible lets this reach a protected no-argument constructor; a class without one
      // gives null and a warning.
      Constructor constructor = type.getDeclaredConstructor();
      constructor.setAccessible(true);
      return (Uri) constructor.newInstance();
    }
    catch (Exception e)
    {
      Logger.warn("Could not create uri of " + type + ": " + e);
      return null;
    }
  }

  /** Parses the text into the target and returns the target. */
  public static Uri parse(String value, Uri target)
  {
    // A null value throws NullPointerException here; SipUri.parse returns before calling with
    // null.
    String text = value.trim();
    int open = text.indexOf('<');
    int close = text.lastIndexOf('>');
    // Name-addr form: "\"Name\" <sip:100@host>" sets display Name and goes on with "sip:100@host";
    // anything after the last '>' is dropped.
    if (open >= 0 && close > open)
    {
      String name = text.substring(0, open).trim();
      // Quotes are stripped only when both ends have one; an unquoted name is kept as it is, and a
      // missing one becomes "".
      if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
      {
        name = name.substring(1, name.length() - 1);
      }
      target.display = name;
      text = text.substring(open + 1, close).trim();
    }

    int colon = text.indexOf(':');
    int at = text.indexOf('@');
    // A colon marks a scheme only before any '@' and after letters alone, so "123:45" and
    // "user@host:5060" get no scheme.
    if (colon > 0 && (at < 0 || colon < at) && isSchemeName(text.substring(0, colon)))
    {
      target.scheme = text.substring(0, colon).toLowerCase();
      text = text.substring(colon + 1);
    }

    // Parameters and headers after ';' or '?' are dropped: "100@host;transport=tcp" keeps
    // "100@host".
    int params = indexOfAny(text, ";?");
    if (params >= 0)
    {
      text = text.substring(0, params);
    }

    // '@' is searched again because the scheme and parameters were cut from the text.
    at = text.indexOf('@');
    String hostPart = null;
    if (at >= 0)
    {
      target.user = text.substring(0, at);
      hostPart = text.substring(at + 1);
    }
    else
    {
      // Without '@' the whole text is the user and the host stays unset, as for a plain number.
      target.user = text;
    }

    if (hostPart != null)
    {
      // The resource after '/' is cut before the port is sought, so "host:5222/phone" gives port
      // 5222 and resource "phone".
      int slash = hostPart.indexOf('/');
      if (slash >= 0)
      {
        target.resource = hostPart.substring(slash + 1);
        hostPart = hostPart.substring(0, slash);
      }
      // The port follows the last colon.
      int portSeparator = hostPart.lastIndexOf(':');
      if (portSeparator >= 0)
      {
        try
        {
          target.port = Integer.parseInt(hostPart.substring(portSeparator + 1));
          hostPart = hostPart.substring(0, portSeparator);
        }
        catch (NumberFormatException e)
        {
          // A non-numeric tail leaves the colon and the tail inside the host.
          Logger.debug("Uri port is not a number: " + hostPart);
        }
      }
      // An empty host, as in "100@", becomes null.
      target.host = (hostPart.length() == 0 ? null : hostPart);
    }
    return target;
  }

  private static boolean isSchemeName(String name)
  {
    // An empty name would pass, but parse only calls this with a colon past index 0.
    for (int i = 0; i < name.length(); i++)
    {
      if (!Character.isLetter(name.charAt(i)))
      {
        return false;
      }
    }
    return true;
  }

  private static int indexOfAny(String text, String chars)
  {
    for (int i = 0; i < text.length(); i++)
    {
      if (chars.indexOf(text.charAt(i)) >= 0)
      {
        return i;
      }
    }
    return -1;
  }

  public String getScheme()
  {
    return scheme;
  }

  public String getUser()
  {
    return user;
  }

  public String getHost()
  {
    return host;
  }

  public int getPort()
  {
    return port;
  }

  public String getResource()
  {
    return resource;
  }

  public String getDisplay()
  {
    return display;
  }

  /** The user part: a number or a name. */
  public String getNumber()
  {
    return user;
  }

  /** user@host, or the user alone when there is no host. */
  public String getAddress()
  {
    return (host == null ? user : user + "@" + host);
  }

  /** The full form: [scheme:]user@host[:port]. */
  public String asString()
  {
    String address = getAddress();
    if (port > 0)
    {
      address = address + ":" + port;
    }
    // Scheme sip, user 100, host h and port 5060 give "sip:100@h:5060"; display and resource are
    // left out.
    return (scheme == null ? address : scheme + ":" + address);
  }

  public String toDisplayString()
  {
    // No scheme, port or display name.
    return getAddress();
  }

  public boolean isValid()
  {
    // Only the user is required; an address without a host is still valid.
    return user != null && user.length() > 0;
  }

  /**
   * Removes the visual separators (spaces, dashes, dots, slashes, brackets)
   * from a phone number; other user names stay as they are.
   */
  public void normalize()
  {
    if (user == null)
    {
      return;
    }
    StringBuilder digits = new StringBuilder();
    for (int i = 0; i < user.length(); i++)
    {
      char c = user.charAt(i);
      // '+' is kept anywhere here; "+49 (30) 123-45" becomes "+493012345".
      if (Character.isDigit(c) || c == '+' || c == '*' || c == '#')
      {
        digits.append(c);
      }
      else if (" -./()".indexOf(c) < 0)
      {
        // Any other character, such as a letter, leaves the user unchanged.
        return;
      }
    }
    // Only reached when every character was a digit, a dial symbol or a separator.
    user = digits.toString();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags)
  {
    // The write order must match Uri(Parcel).
    out.writeString(scheme);
    out.writeString(user);
    out.writeString(host);
    out.writeInt(port);
    out.writeString(resource);
    out.writeString(display);
  }

  @Override
  public boolean equals(Object o)
  {
    // Classes must match exactly, so a SipUri never equals a plain Uri with the same parts.
    if (o == null || o.getClass() != getClass())
    {
      return false;
    }
    Uri other = (Uri) o;
    // Scheme and display name are ignored; the host compares case-insensitively, user and resource
    // exactly.
    return String.valueOf(user).equals(String.valueOf(other.user))
        && String.valueOf(host).equalsIgnoreCase(String.valueOf(other.host))
        && port == other.port
        && String.valueOf(resource).equals(String.valueOf(other.resource));
  }

  @Override
  public int hashCode()
  {
    // Built from the same parts as equals, with the host lowercased, so addresses that differ only
    // in host case hash alike.
    return String.valueOf(user).hashCode() * 31 + String.valueOf(host).toLowerCase().hashCode() + port;
  }

  @Override
  public String toString()
  {
    return asString();
  }
}
