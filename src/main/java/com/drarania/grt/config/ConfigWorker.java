/*
 * Queues tasks on one shared executor, built when the class loads, whose single thread runs them
 * in submission order, so no two tasks passed to run overlap.
 */
package com.drarania.grt.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** GRT's one background thread: config reads, fetches and revenue bookkeeping run on it in turn. */
public class ConfigWorker {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "grt-worker");
        // Daemon, so this thread does not hold the JVM open.
        thread.setDaemon(true);
        return thread;
    });

    public static void run(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
