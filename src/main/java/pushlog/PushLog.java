package pushlog;

import android.util.Log;

/**
 * Log of the push SDK under tag "PushLog". Debug output is on when the tag is loggable at DEBUG
 * (adb shell setprop log.tag.PushLog DEBUG).
 */
public final class PushLog {
    private static final String TAG = "PushLog";

    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
