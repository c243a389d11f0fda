/*
 * Holds the ad config version code in a volatile static, so a value set on one thread is seen by
 * readers on others; it reads 0 until set.
 */
package com.minovex.adsdk.utils;

/**
 * Version code of the ad config in use.
 */
public class ConfigUtils {
    private static volatile long sAdVersionCode;

    public static long getAdVersionCode() {
        return sAdVersionCode;
    }

    public static void setAdVersionCode(long versionCode) {
        sAdVersionCode = versionCode;
    }
}
