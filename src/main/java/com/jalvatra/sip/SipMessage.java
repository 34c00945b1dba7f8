package com.jalvatra.sip;

import java.util.Date;

/**
 * A SIP instant message (MESSAGE request body with its content type).
 */
public class SipMessage
{
  private String contentType;

  private SipUri to;

  private SipUri from;

  private String body;

  private Date date;

  public SipMessage(String contentType, SipUri to, SipUri from, String body)
  {
    // Without a date the message is stamped with the time the object is made.
    this(contentType, to, from, body, new Date());
  }

  public SipMessage(String contentType, SipUri to, SipUri from, String body, Date date)
  {
    this.contentType = contentType;
    this.to = to;
    this.from = from;
    this.body = body;
    // The Date is stored as given, so changing that object later changes this message's date.
    this.date = date;
  }

  public String getContentType()
  {
    return contentType;
  }

  public SipUri getTo()
  {
    return to;
  }

  public SipUri getFrom()
  {
    return from;
  }

  public String getBody()
  {
    return body;
  }

  public Date getDate()
  {
    return date;
  }

  @Override
  public String toString()
  {
    // The body is left out of this text.
    return "SipMessage[" + contentType + " from:" + from + " to:" + to + "]";
  }
}
