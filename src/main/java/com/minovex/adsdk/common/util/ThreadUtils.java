/*
 * Static helpers post work either to one background looper thread, where tasks run one at a time
 * in post order, or to the main thread.
 */
package com.minovex.adsdk.common.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The SDK's one worker thread (config work, event sending) and the main thread.
 */
public class ThreadUtils {
    private static final Handler SINGLE;

    static {
        // Started once when the class loads and never quit, so every runOnSingleThread call shares
        // this one thread.
        HandlerThread thread = new HandlerThread("adsdk-single");
        thread.start();
        SINGLE = new Handler(thread.getLooper());
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnSingleThread(Runnable runnable) {
        SINGLE.post(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Already on the main thread, so the runnable runs now, before this call returns.
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnUiThreadDelay(Runnable runnable, long delayMillis) {
        // Always posts, even when called from the main thread.
        MAIN.postDelayed(runnable, delayMillis);
    }
}
