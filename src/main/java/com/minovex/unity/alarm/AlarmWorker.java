/*
 * Runs submitted tasks one at a time, in order, on one background thread that is created on first
 * use; exceptions from a task are printed so later tasks still run.
 */
package com.minovex.unity.alarm;

import android.os.Handler;
import android.os.HandlerThread;

public class AlarmWorker { 
    private static Handler handler;

    private static void init() { // 获取HandlerThread实例对象  
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("qblock_alarm_work");
            handlerThread.start();
            // 获取与线程相关的Handler
            handler = new Handler(handlerThread.getLooper());
        }
    }
    public static void run(final Runnable task) {
        init();
        handler.post(new Runnable() {
            @Override
            public void run() {

                try {
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }); 
    }
}
