package com.minovex.adsdk.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's one worker thread (config work, event sending) and the main thread.
 */
public class ThreadUtils {
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "adsdk-single");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnSingleThread(Runnable runnable) {
        SINGLE.execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnUiThreadDelay(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
