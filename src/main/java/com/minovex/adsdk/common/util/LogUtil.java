/*
 * Fans each SDK log line out to two sinks, the text-file buffer first and then logcat, gated
 * differently per level.
 */
package com.minovex.adsdk.common.util;

import android.util.Log;

import com.minovex.adsdk.common.BaseMinovexAd;

/**
 * Logs only while the SDK's show-log flag is on; errors always. Every line also goes to the log
 * kept for the text file (LogTxtUtil), which keeps it while logging to txt is on.
 */
public class LogUtil {
    public static boolean isShowLog() {
        return BaseMinovexAd.isShowLog();
    }

    public static void i(String tag, String msg) {
        // Called before the show-log check, so the text buffer still gets info lines while logcat
        // is silent.
        LogTxtUtil.write(tag, msg);
        if (isShowLog()) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        LogTxtUtil.write(tag, msg);
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        LogTxtUtil.write(tag, msg);
        Log.e(tag, msg, t);
    }
}
