package com.jalvatra.log;

/**
 * One log entry.
 */
public class LogEntry
{
  /**
   * Time in milliseconds since the epoch.
   */
  public long time;

  public int level;

  public String tag;

  public String message;
}
