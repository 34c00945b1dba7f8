/*
 * Base class that gives each manager one background thread, so queued tasks run strictly in
 * submission order and never overlap. Subclasses queue work with execute and stop it with
 * shutdown.
 */
package com.galravia.sip2.service.contact;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SingleThreadExecutor {
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    SingleThreadExecutor() {
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }

    public void shutdown() {
        if (executor != null) {
            // Stops new submissions. Tasks already queued still run, and the wait below gives them
            // up to five seconds.
            executor.shutdown();
            try {
                // force termination if pending tasks did not finish in time
                if (!executor.awaitTermination(5000, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
