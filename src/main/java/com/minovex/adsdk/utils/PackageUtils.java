/*
 * Returns the device's total RAM in gigabytes as a fraction, from ActivityManager's memory info;
 * for example, 4294967296 bytes gives 4.0 and 3221225472 gives 3.0.
 */
package com.minovex.adsdk.utils;

import android.app.ActivityManager;
import android.content.Context;

public class PackageUtils {
    /**
     * Total RAM in GB.
     */
    public static double getDeviceRAM(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / (1024.0 * 1024 * 1024);
    }
}
