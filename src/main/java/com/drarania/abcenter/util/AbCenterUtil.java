package com.drarania.abcenter.util;

import android.content.Context;

import com.minovex.adsdk.network.NetworkUtils;

/**
 * Static holders: the group id the app sets, and the country lookup through NetworkUtils.
 */
public class AbCenterUtil {
    private static volatile String sGroupId = "";

    /**
     * The SIM's country, else the locale's.
     */
    public static String getCountry(Context context) {
        return NetworkUtils.getSimCountry(context);
    }

    public static void setGroupId(String groupId) {
        // Null is stored as empty, so getGroupId never returns null.
        sGroupId = groupId == null ? "" : groupId;
    }

    /**
     * The app's group id, as the app set it at init.
     */
    public static String getGroupId(Context context) {
        return sGroupId;
    }
}
