package com.dalriren.unity.analytics;

public class IdFactory {

    /**
     * Per process: restarts at each launch, and the first value returned is 1.
     */
    private static long id = 0;
    private static final Object LOCK = new Object();

    /**
     * Returns the next available unique ID
     */
    public static long get() {
        synchronized (LOCK) {
            return ++id;
        }
    }
}
