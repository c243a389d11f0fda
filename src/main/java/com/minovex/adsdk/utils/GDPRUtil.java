/*
 * Reads the IAB TCF gdprApplies value from the app's default shared preferences and only logs it;
 * -1 is logged when no consent tool has stored the key, and nothing is kept or returned.
 */
package com.minovex.adsdk.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.minovex.adsdk.common.util.LogUtil;

public class GDPRUtil {
    /**
     * Reads whether GDPR applies to this user, as a consent tool stored it (IAB TCF key).
     */
    public static void init(Context context) {
        int gdprApplies = PreferenceManager.getDefaultSharedPreferences(context).getInt("IABTCF_gdprApplies", -1);
        LogUtil.i("ADSDK_GDPR", "IABTCF_gdprApplies: " + gdprApplies);
    }
}
