/*
 * Holds the log and test-mode switches in volatile statics, so every thread sees the latest
 * setting, and forwards platform disabling to AdDisableManager.
 */
package com.minovex.adsdk.common;

import com.minovex.adsdk.AdDisableManager;

/**
 * Process-wide SDK flags shared by the facade and the adapters.
 */
public class BaseMinovexAd {
    private static volatile boolean sShowLog;
    private static volatile boolean sTestMode;

    public static void setIsShowLog(boolean showLog) {
        sShowLog = showLog;
    }

    public static boolean isShowLog() {
        return sShowLog;
    }

    public static void setIsTestMode(boolean testMode) {
        sTestMode = testMode;
    }

    public static boolean isTestMode() {
        return sTestMode;
    }

    /**
     * Platforms disabled for the whole app version.
     */
    public static void disableAdPlatform(Platform... platforms) {
        AdDisableManager.getInstance().addDisablePlatform(platforms);
    }
}
