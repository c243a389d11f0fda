/*
 * Collects timestamped log lines in one process-wide buffer while a flag read at init is on. Lines
 * written before init, or while the flag is off, are dropped.
 */
package com.minovex.adsdk.common.util;

import android.content.Context;

import com.minovex.adsdk.AdDebugUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The ad log kept for the text file: while logging to txt is on (AdDebugUtil.isLogToTxt, read at
 * the SDK's init), LogUtil's lines are kept here; AdLogActivity shows and saves them.
 */
public class LogTxtUtil {
    /**
     * False until init runs; volatile so a value set on one thread is seen by writers on other
     * threads.
     */
    private static volatile boolean sLogToTxt;
    private static final StringBuilder sLog = new StringBuilder();

    public static void init(Context context) {
        sLogToTxt = AdDebugUtil.isLogToTxt(context);
    }

    public static void write(String tag, String msg) {
        if (!sLogToTxt) {
            return;
        }
        // A new formatter is made on each call, because SimpleDateFormat is not thread-safe and
        // write can run on any thread.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (sLog) {
            sLog.append(time).append(' ').append(tag).append(": ").append(msg).append('\n');
        }
    }

    public static String getAllLog() {
        synchronized (sLog) {
            return sLog.toString();
        }
    }
}
