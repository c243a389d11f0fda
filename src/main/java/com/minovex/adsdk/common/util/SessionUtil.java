/*
 * Holds one process-wide flag, false until set; it is volatile so every thread sees the latest
 * write.
 */
package com.minovex.adsdk.common.util;

public class SessionUtil {
    private static volatile boolean sNotFirstSession;

    public static void setNotFirstSession(boolean notFirstSession) {
        sNotFirstSession = notFirstSession;
    }

    public static boolean isNotFirstSession() {
        return sNotFirstSession;
    }
}
