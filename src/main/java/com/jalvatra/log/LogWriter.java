package com.jalvatra.log;

import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes log entries as text lines.
 */
public class LogWriter
{
  private final PrintWriter out;

  /**
   * SimpleDateFormat is not thread-safe, so write is synchronized; times use the device's time
   * zone.
   */
  private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  public LogWriter(Writer out)
  {
    this.out = new PrintWriter(out);
  }

  /**
   * Line format: "time level tag: message".
   */
  public synchronized void write(long time, int level, String classTag, String message)
  {
    // PrintWriter reports no IO errors, so a failed write is lost silently.
    out.println(format.format(new Date(time)) + " " + level + " " + classTag + ": " + message);
  }

  public synchronized void flush()
  {
    out.flush();
  }
}
