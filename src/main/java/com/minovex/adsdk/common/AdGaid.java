package com.minovex.adsdk.common;

import android.content.Context;

/**
 * The Google advertising id as last stored by the app; "" when none is known (Play services'
 * advertising id client is not part of this build).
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
