package com.jalvatra.log;

import com.jalvatra.util.LogSink;

/**
 * Writes each entry to the Android log and into a log storage.
 */
public class StorageLogSink extends LogSink
{
  private final LogStorage storage;

  public StorageLogSink(LogStorage storage)
  {
    this.storage = storage;
  }

  @Override
  public void write(long time, int level, String tag, String message)
  {
    // The base sink writes first, then the storage.
    super.write(time, level, tag, message);
    storage.write(time, level, tag, message);
  }
}
