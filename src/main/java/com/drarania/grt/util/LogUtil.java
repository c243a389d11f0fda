/*
 * A flag gates debug-level logcat output; log drops the message while it is off.
 */
package com.drarania.grt.util;

import android.util.Log;

/** GRT's logcat output, on only when the game asks for logs at init. */
public class LogUtil {

    /**
     * volatile, so a change made on one thread is seen by the others.
     */
    private static volatile boolean showLog;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static boolean isShowLog() {
        return showLog;
    }

    public static void log(String tag, String msg) {
        if (showLog) {
            Log.d(tag, msg);
        }
    }
}
