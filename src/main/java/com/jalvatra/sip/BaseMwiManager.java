package com.jalvatra.sip;

import com.jalvatra.util.Logger;

/**
 * Message waiting indication (RFC 3842): keeps the voice-mail counts of the
 * last NOTIFY body ("Messages-Waiting: yes", "Voice-Message: 2/8 (0/2)").
 */
public abstract class BaseMwiManager
{
  protected SipStack stack;

  /**
   * Fields keep their values when a NOTIFY lacks the header.
   */
  protected boolean messagesWaiting;

  protected int newMessages;

  protected int oldMessages;

  protected void initialize(SipStack stack)
  {
    this.stack = stack;
  }

  protected void release()
  {
    this.stack = null;
  }

  public void onMwiMessage(String body)
  {
    if (body == null)
    {
      return;
    }
    // Accepts both CRLF and LF line ends.
    String[] lines = body.split("\r?\n");
    for (int i = 0; i < lines.length; i++)
    {
      String line = lines[i];
      int colon = line.indexOf(':');
      // Lines without a colon are ignored.
      if (colon < 0)
      {
        continue;
      }
      String name = line.substring(0, colon).trim();
      String value = line.substring(colon + 1).trim();
      if (name.equalsIgnoreCase("Messages-Waiting"))
      {
        // Any value but "yes", in any case, means no messages waiting.
        messagesWaiting = value.equalsIgnoreCase("yes");
      }
      else if (name.equalsIgnoreCase("Voice-Message"))
      {
        parseCounts(value);
      }
    }
    Logger.debug("MWI: waiting=" + messagesWaiting + " new=" + newMessages + " old=" + oldMessages);
  }

  private void parseCounts(String value)
  {
    int space = value.indexOf(' ');
    // Only the first word counts, so "2/8 (0/2)" gives new 2, old 8; the urgent part in brackets
    // is ignored.
    String counts = (space < 0 ? value : value.substring(0, space));
    int slash = counts.indexOf('/');
    try
    {
      if (slash < 0)
      {
        // Without a slash only the new count changes; the old count stays.
        newMessages = Integer.parseInt(counts);
      }
      else
      {
        newMessages = Integer.parseInt(counts.substring(0, slash));
        oldMessages = Integer.parseInt(counts.substring(slash + 1));
      }
    }
    catch (NumberFormatException e)
    {
      // The new count may already be set when the old count fails to parse.
      Logger.warn("MWI: bad Voice-Message value: " + value);
    }
  }
}
