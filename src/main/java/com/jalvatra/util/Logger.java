package com.jalvatra.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static logging facade; every entry goes to the current {@link LogSink}.
 * Levels are those of android.util.Log.
 */
public final class Logger
{
  /**
   * These equal android.util.Log's VERBOSE to ERROR, because LogSink hands the level to
   * Log.println unchanged.
   */
  public static final int VERBOSE = 2;

  public static final int DEBUG = 3;

  public static final int INFO = 4;

  public static final int WARN = 5;

  public static final int ERROR = 6;

  public static final String TAG = "Vippie";

  /**
   * Volatile, so a sink set on one thread is seen by log calls on other threads.
   */
  private static volatile LogSink sink = new LogSink();

  private Logger()
  {
  }

  /**
   * A null sink silences all logging, because write returns early.
   */
  public static void setLogSink(LogSink logSink)
  {
    sink = logSink;
  }

  public static void verbose(String message)
  {
    write(VERBOSE, message, null);
  }

  public static void debug(String message)
  {
    write(DEBUG, message, null);
  }

  public static void debug(Throwable t)
  {
    write(DEBUG, null, t);
  }

  public static void debug(String message, Throwable t)
  {
    write(DEBUG, message, t);
  }

  /**
   * This and the other short or alternative names below only forward to debug, info, warn or
   * error.
   */
  public static void d(String message)
  {
    debug(message);
  }

  public static void log(String message)
  {
    debug(message);
  }

  public static void log(Throwable t)
  {
    debug(t);
  }

  public static void info(String message)
  {
    write(INFO, message, null);
  }

  public static void info(Throwable t)
  {
    write(INFO, null, t);
  }

  public static void info(String message, Throwable t)
  {
    write(INFO, message, t);
  }

  public static void infoException(Throwable t)
  {
    info(t);
  }

  public static void infoWithCause(String message, Throwable t)
  {
    info(message, t);
  }

  public static void warn(String message)
  {
    write(WARN, message, null);
  }

  public static void warn(String message, Throwable t)
  {
    write(WARN, message, t);
  }

  public static void warning(String message)
  {
    warn(message);
  }

  public static void warning(Throwable t)
  {
    write(WARN, null, t);
  }

  public static void warning(String message, Throwable t)
  {
    warn(message, t);
  }

  public static void error(String message)
  {
    write(ERROR, message, null);
  }

  public static void error(Throwable t)
  {
    write(ERROR, null, t);
  }

  public static void error(String message, Throwable t)
  {
    write(ERROR, message, t);
  }

  public static void e(String message)
  {
    error(message);
  }

  public static void exception(Throwable t)
  {
    error(t);
  }

  public static void logException(Throwable t)
  {
    error(t);
  }

  public static void errorException(Throwable t)
  {
    error(t);
  }

  private static void write(int level, String message, Throwable t)
  {
    // The field is read once, so a concurrent setLogSink cannot change the sink between the null
    // check and the call.
    LogSink current = sink;
    if (current == null)
    {
      return;
    }
    // With neither message nor throwable the entry is an empty string.
    String text = (message == null ? "" : message);
    if (t != null)
    {
      StringWriter trace = new StringWriter();
      t.printStackTrace(new PrintWriter(trace));
      // A throwable alone logs just its stack trace; with a message, the trace follows it on a new
      // line.
      text = (message == null ? trace.toString() : text + "\n" + trace);
    }
    // The time is taken when the entry is made.
    current.write(System.currentTimeMillis(), level, TAG, text);
  }
}
