/*
 * Debug-only logging: every overload returns without output until init turns on debug mode, and
 * then writes at info level under one fixed tag.
 */
package com.minovex.unity;

import android.os.Bundle;
import android.util.Log;

public class AlarmLog {
    private static String TAG = "qblock-android";
    private static boolean isDebug = false;

    public static void i(String msg) {
        if (!isDebug) {
            return;
        }
        Log.i(TAG, msg);
    }

    public static void init(Boolean isDebugMode) {
        isDebug = isDebugMode;
    }

    public static void i(String... msg) {
        if (!isDebug) {
            return;
        }
        String logMsg = "";
        for (String s : msg) {
            // Each part is followed by a space, so ("a", "b") logs "a b ".
            logMsg += s + " ";
        }
        Log.i(TAG, logMsg);
    }

    public static void i(String msg, Bundle extras) {
        if (!isDebug) {
            return;
        }

        Log.i(TAG, msg + ":" + extras);
    }
}
