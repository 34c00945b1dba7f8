package com.jalvatra.sip;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvatra.util.Uri;

/**
 * A SIP address: sip:user@host[:port], with an optional display name.
 * Plain numbers and names without a domain are SIP addresses too.
 */
public class SipUri extends Uri
{
  /**
   * Android looks the creator up by the name CREATOR, so it must stay public and static.
   */
  public static final Parcelable.Creator CREATOR = new SipUriCreator();

  protected SipUri()
  {
    // Every SipUri has the sip scheme, whatever text or parcel it came from.
    this.scheme = "sip";
  }

  protected SipUri(Parcel in)
  {
    super(in);
    // The scheme read from the parcel is overwritten with sip.
    this.scheme = "sip";
  }

  public SipUri(String user, String host, int port, String display)
  {
    super(user, host, null, display);
    this.scheme = "sip";
    this.port = port;
  }

  private static SipUri newEmptyInstance()
  {
    // createInstance reaches the protected constructor; a null result falls back to the plain
    // constructor.
    SipUri self = (SipUri) Uri.createInstance(SipUri.class);
    return (self == null ? new SipUri() : self);
  }

  /** Parses sip:user@host:port, "Name" &lt;sip:user@host&gt; or a plain number; null gives null. */
  public static SipUri parse(String value)
  {
    if (value == null)
    {
      return null;
    }
    SipUri uri = (SipUri) Uri.parse(value, newEmptyInstance());
    // Any parsed scheme is replaced: "tel:123" gives user 123 with scheme sip.
    uri.scheme = "sip";
    return uri;
  }

  /** Same as parse; the address stays valid after recycle(). */
  public static SipUri obtain(String value)
  {
    return parse(value);
  }

  /** Builds an address from its parts; host, port and display may be null or empty. */
  public static SipUri create(String user, String host, String port, String display)
  {
    int portNumber = 0;
    // A missing, empty or non-numeric port gives 0, which asString leaves out; "5060x" gives 0.
    if (port != null && port.length() > 0)
    {
      try
      {
        portNumber = Integer.parseInt(port);
      }
      catch (NumberFormatException e)
      {
        portNumber = 0;
      }
    }
    // An empty host becomes null, so getAddress gives the user alone instead of "user@".
    if (host != null && host.length() == 0)
    {
      host = null;
    }
    return new SipUri(user, host, portNumber, display);
  }

  /** A copy of the address in the given domain ("host" or "host:port"). */
  public static SipUri withDomain(SipUri address, String domain)
  {
    // Only user, host, port and display are copied; the resource is not carried over.
    SipUri result = new SipUri(address.user, address.host, address.port, address.display);
    // A null or empty domain keeps the original host and port.
    if (domain != null && domain.length() > 0)
    {
      String host = domain;
      int port = 0;
      // The port follows the last colon: "host:5070" gives host "host", port 5070; a colon at
      // index 0 is not a port separator.
      int separator = domain.lastIndexOf(':');
      if (separator > 0)
      {
        try
        {
          port = Integer.parseInt(domain.substring(separator + 1));
          host = domain.substring(0, separator);
        }
        catch (NumberFormatException e)
        {
          // A non-numeric tail keeps the whole text as host with port 0: "a:b" gives host "a:b".
          port = 0;
        }
      }
      result.host = host;
      result.port = port;
    }
    return result;
  }

  /** True for digits with the usual visual separators and an optional leading +. */
  public static boolean isPhoneNumber(String value)
  {
    if (value == null)
    {
      return false;
    }
    boolean digits = false;
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      // '+' counts only in first place, '*' and '#' anywhere: "+1 (555) 010" is true, "12a" false,
      // and "+" or "()" false for lack of a digit.
      if (Character.isDigit(c))
      {
        digits = true;
      }
      else if (!(c == '+' && i == 0) && c != '*' && c != '#' && " -./()".indexOf(c) < 0)
      {
        return false;
      }
    }
    return digits;
  }

  public boolean isPhoneNumber()
  {
    return isPhoneNumber(user);
  }

  /**
   * Also true for an empty host, although parse and create store an empty host as null.
   */
  public boolean lacksDomain()
  {
    return host == null || host.length() == 0;
  }

  /**
   * An address is local exactly when it has no domain.
   */
  public boolean isLocal()
  {
    return lacksDomain();
  }

  @Override
  public String getScheme()
  {
    return "sip";
  }

  /**
   * An empty display name becomes null, so callers need only one check.
   */
  public String getDisplayName()
  {
    return (display == null || display.length() == 0 ? null : display);
  }

  public String getUserName()
  {
    return user;
  }

  /** Hands the address back; it stays usable, because calls keep the addresses they were made with. */
  public void recycle()
  {
  }

  /**
   * Same as recycle.
   */
  public void release()
  {
    recycle();
  }

  @Override
  public int describeContents()
  {
    return super.describeContents();
  }

  @Override
  public void writeToParcel(Parcel out, int flags)
  {
    super.writeToParcel(out, flags);
  }
}
