/*
 * Static logger under one fixed tag: errors always print, while info messages print only after
 * init(true) turns debug on.
 */
package com.drarania.unity.feedback;

import android.util.Log;

public final class LogUtil {

    private static final String TAG = "[Feedback]";
    private static boolean isDebug;

    public static void e(Object message) {
        Log.e(TAG, message.toString());
    }

    public static void i(Object message) {
        if (!isDebug) return;
        Log.i(TAG, String.valueOf(message));
    }

    public static void init(boolean debug) {
        isDebug = debug;
    }
}
