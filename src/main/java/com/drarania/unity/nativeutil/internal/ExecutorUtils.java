/*
 * Posts tasks to one lazily started HandlerThread, so they run in order, one after another.
 */
package com.drarania.unity.nativeutil.internal;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs NativeUtils' blocking work (network requests) off the UI thread, one task at a time.
 */
public final class ExecutorUtils {

    private static Handler handler;

    /**
     * synchronized, so concurrent first calls still create one thread and one handler.
     */
    public static synchronized void runExecutorService(Runnable runnable) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("native-utils");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(runnable);
    }
}
