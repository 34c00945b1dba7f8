package com.jalvatra.log;

import java.io.IOException;
import java.io.InputStream;

import com.jalvatra.util.Logger;

/**
 * Wraps multiple input streams and makes them look like a single big stream.
 * Currently used in the log mechanism to make it possible to read from the set
 * of segment streams.
 * 
 */
public class ChainedInputStream extends InputStream
{
  // Streams of the chain
  private InputStream streams[];

  // Current stream index
  private int index;

  // Current stream
  private InputStream current;

  public ChainedInputStream(LogSegment[] segments) throws LogStreamException
  {
    // An index of -1 with current null means no stream has been started yet. The first advance
    // selects stream 0.
    index = -1;

    // Open segment streams
    try
    {
      streams = new InputStream[segments.length];
      for (int i = 0; i < segments.length; i++)
      {
        LogSegment segment = segments[i];
        streams[i] = segment.openStream();
      }
    }
    catch (LogStreamException e)
    {
      // Error while opening segment streams, clean up
      for (int i = 0; i < streams.length; i++)
      {
        // Streams after the one that failed are still null, and closeQuietly skips them.
        closeQuietly(streams[i]);
      }
      // The original error is rethrown only after every opened stream is closed, so none stays
      // open.
      throw e;
    }
  }

  /*
   * Closes stream quietly, i.e. without throwing any exceptions.
   */
  private void closeQuietly(InputStream is)
  {
    if (is != null)
    {
      try
      {
        is.close();
      }
      catch (IOException e)
      {
        // Not much we can do here, just log
        Logger.warn("Could not close stream: " + e);
      }
    }
  }

  public int read() throws IOException
  {
    int result = -1;

    // The first read picks stream 0. With no segments, advance fails and -1 is returned.
    if (current != null || advance())
    {
      int data = current.read();

      // Exhausted or empty streams are skipped until a byte is found or the chain ends.
      while (data < 0)
      {
        if (!advance())
        {
          return result;
        }

        data = current.read();
      }

      result = data;
    }

    return result;
  }

  public int available() throws IOException
  {
    int available = 0;

    for (int i = 0; i < streams.length; i++)
    {
      InputStream stream = streams[i];
      // Sums every stream, including ones not reached yet.
      available += stream.available();
    }

    return available;
  }

  public boolean markSupported()
  {
    return false;
  }

  public int read(byte buff[], int offset, int count) throws IOException
  {
    int result = -1;

    if (current != null || advance())
    {
      result = 0;

      do
      {
        // Keeps filling across stream boundaries until count bytes are read. For example, with
        // count 100, if the first stream gives 60 and then ends, the next stream is asked for 40
        // at offset+60. A count of 0 returns 0.
        int bytes = current.read(buff, offset + result, count - result);
        if (bytes < 0)
        {
          // End of current stream, advance to next one
          if (!advance())
          {
            // Nothing read before the end of the chain means end of stream
            return result == 0 ? -1 : result;
          }
        }
        else
        {
          result += bytes;
        }
      }
      while (result != count);
    }

    return result;
  }

  public int read(byte[] b) throws IOException
  {
    return read(b, 0, b.length);
  }

  public synchronized void reset() throws IOException
  {
    // Rewinds to before the first stream and depends on each underlying stream's own reset.
    current = null;
    index = -1;

    for (int i = 0; i < streams.length; i++)
    {
      streams[i].reset();
    }
  }

  public long skip(long n) throws IOException
  {
    int i = 0;

    while (i < n)
    {
      // Skips one byte per read call and returns the number actually skipped, which is fewer at
      // the end of the chain.
      if (read() < 0)
      {
        return i;
      }
      i++;
    }

    return i;
  }

  public void close() throws IOException
  {
    super.close();

    for (int i = 0; i < streams.length; i++)
    {
      // Each stream is closed in its own try, so one failure does not leave the rest open.
      try
      {
        InputStream stream = streams[i];
        stream.close();
      }
      catch (Exception e)
      {
        Logger.warn("Closing stream error: " + e);
      }
    }
  }

  private boolean advance()
  {
    // Once past the end, every later call keeps failing, so reads keep returning end of stream.
    index++;
    boolean advanced = false;

    if (index < streams.length)
    {
      current = streams[index];
      advanced = true;
    }

    return advanced;
  }
}
