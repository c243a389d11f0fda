package com.drarania.unity.nativeutil.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs NativeUtils' blocking work (network requests) on background threads.
 */
public final class ExecutorUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "native-utils");
        t.setDaemon(true);
        return t;
    });

    public static void runExecutorService(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
