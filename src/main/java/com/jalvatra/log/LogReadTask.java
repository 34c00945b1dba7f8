/*
 * Opens the storage's stream on the executor thread and passes it to the handler; if opening
 * fails, the handler receives the LogStreamException instead. The stream is closed here only when
 * the handler throws, and otherwise closing it is left to the handler.
 */
package com.jalvatra.log;

import java.io.InputStream;

import com.jalvatra.util.Logger;

class LogReadTask implements Runnable
{
  final FileLogStorage owner;

  final LogStreamHandler handler;

  LogReadTask(FileLogStorage producer, LogStreamHandler handler)
  {
    this.owner = producer;
    this.handler = handler;
  }

  @Override
  public void run()
  {
    try
    {
      InputStream stream = owner.openStream();

      try
      {
        handler.handle(owner, stream);
      }
      catch (Exception e)
      {
        Logger.warn("Uncaught error in log input stream handler: " + e);
        // Close stream after the handler failed
        try
        {
          stream.close();
        }
        catch (Exception ce)
        {
          Logger.warn("Could not close input stream");
        }
      }
    }
    catch (LogStreamException e)
    {
      Logger.error("Could not get input stream from write manager: " + e);
      handler.handle(owner, e);
    }
  }
}
