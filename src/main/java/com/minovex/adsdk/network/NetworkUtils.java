/*
 * Static helpers that read the device language, the SIM or locale country, and the app's own
 * package details; the PackageInfo lookup is cached in a static field after the first success and
 * shared by both version getters.
 */
package com.minovex.adsdk.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class NetworkUtils{
    private static PackageInfo sPackageInfo;

    /**
     * A failed lookup leaves the cache null, so the next call tries again.
     */
    private static void initPackageInfo(Context ctx) {
        if (sPackageInfo == null) {
            try {
                sPackageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            } catch (PackageManager.NameNotFoundException ignore) {
                sPackageInfo = null;
            }
        }

    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Uses the SIM country ISO when it is non-empty; an empty value or any exception or Error
     * falls back to the default locale's country.
     */
    public static String getSimCountry(Context ctx) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String simCountryIso = telephonyManager.getSimCountryIso();
                if (!TextUtils.isEmpty(simCountryIso)) {
                    return simCountryIso;
                }
            }
        } catch (Exception | Error e)  {
            e.printStackTrace();
        }

        Locale locale = Locale.getDefault();
        return locale.getCountry();
    }


    public static String getAppVersionCode(Context ctx) {
        initPackageInfo(ctx);
        if (sPackageInfo == null) {
            return "";
        } else {
            // From Android P (API 28) the long version code is used; older releases read the int
            // versionCode field.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? "" + sPackageInfo.getLongVersionCode() : "" + sPackageInfo.versionCode;
        }
    }

    public static String getAppVersionName(Context ctx) {
        initPackageInfo(ctx);
        return sPackageInfo == null ? "" : sPackageInfo.versionName;
    }

    public static String getAppPackageName(Context ctx) {
        return ctx.getPackageName();
    }
}
