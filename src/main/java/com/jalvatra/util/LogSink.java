package com.jalvatra.util;

import android.util.Log;

/**
 * Receives the log entries of {@link Logger}; this sink writes them to the
 * Android log.
 */
public class LogSink
{
  public void write(long time, int level, String tag, String message)
  {
    // The level goes straight to Log.println as the priority, so it must be one of Logger's
    // constants.
    Log.println(level, tag, message);
  }
}
