package com.jalvatra.log;

import java.util.LinkedList;

import com.jalvatra.util.Logger;

/**
 * A buffer for a collection of log entries, backed by an array of
 * LogEntry[capacity] size.
 * 
 */
public class LogEntryBuffer
{
  /**
   * A pool of log entry buffers
   */
  private static final LinkedList pool = new LinkedList();

  /**
   * Number of entries in this collection
   */
  private int count;

  /**
   * The collection entries
   */
  private LogEntry[] entries;

  /**
   * Creates new entries collection of fixed size.
   * 
   * @param capacity
   *            the number of entries that this collection can hold.
   */
  public LogEntryBuffer(int capacity)
  {
    // Slots start null. add creates each LogEntry on first use and reuses it afterwards.
    this.entries = new LogEntry[capacity];
  }

  /**
   * Obtains a log entries collection from pool or creates new if pool is empty.
   */
  public static LogEntryBuffer obtain(int size)
  {
    // A pooled buffer keeps its own capacity, so size only applies when the pool is empty.
    LogEntryBuffer buffer = takeFromPool();

    if (buffer == null)
    {
      buffer = new LogEntryBuffer(size);
    }

    return buffer;
  }

  /**
   * Add a log entry to this collection. It copies data passed as arguments to
   * internal log entry buffer.
   * 
   * @param time
   *            time in ms
   * @param level
   *            log level number
   * @param classTag
   *            class tag
   * @param message
   *            log message
   */
  public synchronized void add(long time, int level, String classTag,
      String message)
  {
    LogEntry[] entries = this.entries;

    int index = this.count;

    // The warning does not stop the access below, which throws ArrayIndexOutOfBoundsException once
    // the buffer is full. Callers must check isFull first.
    if (index < 0 || index >= entries.length)
    {
      // Report an out-of-range index
      Logger.warn(String.format(
          "LogEntriesCollection invalid index: %d length: %d", index,
          entries.length));
    }

    // Get next entry from collection
    LogEntry entry = entries[index];

    // Refilling a reused buffer overwrites the existing entries without allocating.
    if (entry == null)
    {
      entry = new LogEntry();
      entries[index] = entry;
    }

    entry.time = time;
    entry.level = level;
    entry.tag = classTag;
    entry.message = message;

    this.count++;
  }

  /**
   * Tells whether this collection is full.
   * 
   * @return true if collection is full.
   */
  public synchronized boolean isFull()
  {
    // count only grows in this class, so once the buffer is full it stays full.
    return this.count == this.entries.length;
  }

  /**
   * Gets log entry collection from pool or null.
   */
  private static LogEntryBuffer takeFromPool()
  {
    // The pool is static and shared across threads. poll returns null when it is empty.
    synchronized (pool)
    {
      return (LogEntryBuffer) pool.poll();
    }
  }
}
