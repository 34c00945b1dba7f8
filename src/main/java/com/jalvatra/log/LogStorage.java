package com.jalvatra.log;

/**
 * A place where log entries are kept and from which they can be read back.
 */
public interface LogStorage
{
  void write(long time, int level, String classTag, String message);

  /**
   * The result reaches the handler as a stream or as an error.
   */
  void readAsync(LogStreamHandler handler);

  void close();

  void flush();
}
