/*
 * Routes the push SDK's log lines to android.util.Log under one tag.
 */
package pushlog;

import android.util.Log;

/**
 * Log of the push SDK under tag "PushLog", at DEBUG. isDebugEnabled tells callers whether to log
 * their detail too: when the tag is loggable at DEBUG (adb shell setprop log.tag.PushLog DEBUG).
 */
public final class PushLog {
    private static final String TAG = "PushLog";

    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String message) {
        // It does not check isDebugEnabled itself, so callers that want to gate costly messages
        // must check it first.
        Log.d(TAG, message);
    }
}
