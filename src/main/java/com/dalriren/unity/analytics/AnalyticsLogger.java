/*
 * Static wrappers over Android Log; warnings and errors always print, debug messages only in
 * verbose mode.
 */
package com.dalriren.unity.analytics;

import android.util.Log;

public final class AnalyticsLogger {
    /**
     * False by default, so debug output stays silent until setVerbose(true).
     */
    private static boolean sEnableVerbose;

    public static void setVerbose(boolean verbose) {
        sEnableVerbose = verbose;
    }

    public static void debug(String tag, String message) {
        if (!sEnableVerbose) {
            return;
        }
        Log.d(tag, message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
