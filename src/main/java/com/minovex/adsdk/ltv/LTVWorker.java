/*
 * Queues submitted tasks on one daemon thread and runs them one at a time, in the order they were
 * submitted.
 */
package com.minovex.adsdk.ltv;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One thread for all LTV work, so the running amounts need no locking.
 */
class LTVWorker {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "adsdk-ltv");
        // A daemon thread never keeps the process alive.
        thread.setDaemon(true);
        return thread;
    });

    static void run(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
