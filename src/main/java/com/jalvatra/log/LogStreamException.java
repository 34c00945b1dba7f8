package com.jalvatra.log;

/**
 * Thrown when a log stream can't be opened or read.
 */
public class LogStreamException extends Exception
{
  public LogStreamException(String message)
  {
    super(message);
  }

  public LogStreamException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
