package com.jalvatra.log;

import java.io.InputStream;

/**
 * Receives the stream of a log storage read, or the error that prevented it.
 */
public interface LogStreamHandler
{
  /**
   * Gets an open stream; the handler is expected to close it.
   */
  void handle(LogStorage storage, InputStream stream);

  void handle(LogStorage storage, LogStreamException error);
}
