/*
 * Looks up the installed version names of the Android System WebView and Google Play services
 * packages through PackageManager.
 */
package com.minovex.adsdk.utils;

import android.content.Context;

public class Utils {
    public static String getWebViewVersionName(Context context) {
        return getVersionName(context, "com.google.android.webview");
    }

    public static String getPlayServiceVersionName(Context context) {
        return getVersionName(context, "com.google.android.gms");
    }

    /**
     * "" when the package is not installed.
     */
    private static String getVersionName(Context context, String packageName) {
        // Catching Exception covers NameNotFoundException for a package that is not installed; a
        // null versionName is also turned into "".
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
