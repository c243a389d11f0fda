/*
 * Static shortcuts that read and write strings in the same SDK preferences that SharedProxy gives,
 * so values set here are shared with AdUuid, AdGaid and Uid2PluginManager.
 */
package com.minovex.adsdk.common;

import android.content.Context;

public class SharedPreferencesUtils {
    public static String getString(Context context, String key, String defValue) {
        return SharedProxy.getAdSdkSharedProxy(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        SharedProxy.getAdSdkSharedProxy(context).setString(key, value);
    }
}
