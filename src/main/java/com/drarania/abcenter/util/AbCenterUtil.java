package com.drarania.abcenter.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class AbCenterUtil {
    private static volatile String sGroupId = "";

    /**
     * The SIM's country, else the locale's.
     */
    public static String getCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && !TextUtils.isEmpty(tm.getSimCountryIso())) {
                return tm.getSimCountryIso();
            }
        } catch (Exception ignore) {
        }
        return Locale.getDefault().getCountry();
    }

    public static void setGroupId(String groupId) {
        sGroupId = groupId == null ? "" : groupId;
    }

    /**
     * The app's group id, as the app set it at init.
     */
    public static String getGroupId(Context context) {
        return sGroupId;
    }
}
