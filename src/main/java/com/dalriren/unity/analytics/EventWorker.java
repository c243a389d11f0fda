/*
 * A background thread with its own Looper, reached through its Handler.
 */
package com.dalriren.unity.analytics;

import android.os.Handler;
import android.os.Looper;

public class EventWorker extends Thread {
    private Handler mHandler;

    @Override
    public void run() {
        Thread.currentThread().setName("Analytics-worker");
        Looper.prepare();

        mHandler = new Handler();

        Looper.loop();
    }

    public Handler getHandler() {
        // Before run creates mHandler, this falls back to a new Handler on the calling thread's
        // Looper.
        return mHandler == null ? new Handler() : mHandler;
    }
}
