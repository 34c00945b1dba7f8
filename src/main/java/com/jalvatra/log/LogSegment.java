package com.jalvatra.log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One file of a log storage; segments are ordered by their file names.
 */
public class LogSegment implements Comparable
{
  /**
   * Ordered by file name only, not by path.
   */
  private final File file;

  public LogSegment(File file)
  {
    this.file = file;
  }

  public InputStream openStream() throws LogStreamException
  {
    try
    {
      return new FileInputStream(file);
    }
    catch (IOException e)
    {
      // Keeps the IO error as cause.
      throw new LogStreamException("Could not open log segment " + file, e);
    }
  }

  @Override
  public int compareTo(Object other)
  {
    // Throws ClassCastException when compared with anything but a LogSegment.
    return file.getName().compareTo(((LogSegment) other).file.getName());
  }
}
