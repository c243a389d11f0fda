package com.drarania.unity.feedback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs feedback work (decoding and saving picked images) off the UI thread, one task at a time.
 */
final class FeedbackWorker {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "feedback");
        t.setDaemon(true);
        return t;
    });

    static void run(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
