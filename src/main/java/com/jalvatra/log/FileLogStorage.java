/*
 * Stores log entries in a single file, log.txt, in a given folder, and serves them back as a
 * stream. Writes go through a LogWriter on that file. Readers get a stream over all segments,
 * flushed first, either directly from openStream or through readAsync on one background thread
 * that hands the stream to a handler. close flushes and shuts that thread down, after which async
 * reads are rejected and only logged.
 */
package com.jalvatra.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.jalvatra.util.LogSink;
import com.jalvatra.util.Logger;

/**
 * Implement log storage on top of a file.
 * 
 */
public class FileLogStorage implements LogStorage
{
  /**
   * A TreeSet keeps segments in their natural order for collectSegments, so LogSegment must be
   * Comparable for the add to succeed.
   */
  private SortedSet segments;

  private LogWriter writer;

  private ExecutorService executor;

  /**
   * Creates the storage in the given folder; its one segment is written anew.
   */
  public FileLogStorage(File folder) throws IOException
  {
    folder.mkdirs();
    File file = new File(folder, "log.txt");
    segments = new TreeSet();
    segments.add(new LogSegment(file));
    // FileWriter without the append flag truncates the file, so each new storage starts the log
    // over.
    writer = new LogWriter(new FileWriter(file));
    executor = Executors.newSingleThreadExecutor();
  }

  public synchronized InputStream openStream() throws LogStreamException
  {
    // Flushing first puts everything written so far into the file before the stream reads it.
    writer.flush();
    LogSegment[] segments = collectSegments();
    return new ChainedInputStream(segments);
  }

  private synchronized LogSegment[] collectSegments()
  {
    LogSegment[] result = new LogSegment[segments.size()];

    int i = 0;
    for (Iterator it = segments.iterator(); it.hasNext();)
    {
      LogSegment segment = (LogSegment) it.next();
      result[i] = segment;
      i++;
    }

    return result;
  }

  @Override
  public void write(long time, int level, String classTag, String message)
  {
    writer.write(time, level, classTag, message);
  }

  @Override
  public synchronized void readAsync(LogStreamHandler handler)
  {
    submitTask(new LogReadTask(this, handler));
  }

  @Override
  public void close()
  {
    writer.flush();
    shutdownExecutor();
  }

  @Override
  public void flush()
  {
    writer.flush();
  }

  private synchronized void submitTask(Runnable task)
  {
    try
    {
      // The single-thread executor runs read tasks one at a time in submission order; after
      // shutdown, submit throws and the task is dropped.
      executor.submit(task);
    }
    catch (Exception e)
    {
      Logger
          .warn("FileLogStorage submitted task rejected - executor shutdown: "
              + executor.isShutdown());
    }
  }

  private synchronized void shutdownExecutor()
  {
    try
    {
      executor.shutdown();
    }
    catch (Exception e)
    {
      Logger.warn("FileLogStorage executor shutdown error: " + e);
      e.printStackTrace();
    }
  }

  /** The default sink */
  public static final LogSink DEFAULT_SINK = new NullLogSink();
}
