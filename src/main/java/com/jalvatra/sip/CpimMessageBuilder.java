package com.jalvatra.sip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Wraps a text in a message/cpim body (RFC 3862): From, To and DateTime
 * headers followed by a text/plain part.
 */
public class CpimMessageBuilder
{
  public static final String CONTENT_TYPE = "message/cpim";

  public SipMessage build(SipUri to, SipUri from, Date date, String text)
  {
    StringBuilder body = new StringBuilder();
    // From and To are left out when null; DateTime is always written.
    if (from != null)
    {
      body.append("From: <").append(from.asString()).append(">\r\n");
    }
    if (to != null)
    {
      body.append("To: <").append(to.asString()).append(">\r\n");
    }
    body.append("DateTime: ").append(formatDate(date)).append("\r\n");
    // A blank line ends the CPIM headers; the second ends the MIME headers of the text part.
    body.append("\r\n");
    body.append("Content-Type: text/plain;charset=UTF-8\r\n");
    body.append("\r\n");
    body.append(text);
    return new SipMessage(CONTENT_TYPE, to, from, body.toString(), date);
  }

  private static String formatDate(Date date)
  {
    // A new format on every call, so calls from several threads share no formatter.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    // Written in UTC with US digits, such as "yyyy-MM-ddTHH:mm:ssZ"; date must not be null.
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(date);
  }
}
