/*
 * Posts tasks to one HandlerThread's looper, so they run in order on that thread.
 */
package com.drarania.unity.feedback;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs feedback work (decoding and saving picked images) off the UI thread, one task at a time.
 */
final class FeedbackWorker {

    private static Handler handler;

    /**
     * synchronized, so concurrent first calls create only one thread, started on first use.
     */
    static synchronized void run(Runnable runnable) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("feedback");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(runnable);
    }
}
