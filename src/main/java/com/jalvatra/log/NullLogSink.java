package com.jalvatra.log;

import com.jalvatra.util.LogSink;

/**
 * A sink that drops every entry.
 */
public class NullLogSink extends LogSink
{
  @Override
  public void write(long time, int level, String tag, String message)
  {
  }
}
