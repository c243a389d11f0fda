/*
 * Singleton that only reads the stored advertising id. Callers must treat the empty default as
 * meaning there is no id.
 */
package com.minovex.adsdk.common;

import android.content.Context;

/**
 * The Google advertising id kept in the SDK's preferences. Nothing in this build stores one (Play
 * services' advertising id client is not part of it), so it is "".
 */
public class AdGaid {
    private static final AdGaid INSTANCE = new AdGaid();

    public static AdGaid getInstance() {
        return INSTANCE;
    }

    public String getGaid(Context context) {
        return SharedProxy.getAdSdkSharedProxy(context).getString("ad_gaid", "");
    }
}
