/*
 * Creates a random UUID on first request and then always returns the one stored in the SDK's
 * preferences.
 */
package com.minovex.adsdk.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A random id made once per install and kept in the SDK's preferences.
 */
public class AdUuid {
    private static final AdUuid INSTANCE = new AdUuid();

    public static AdUuid get() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two first calls at the same moment cannot each create and store a
     * different id.
     */
    public synchronized String getUuid(Context context) {
        SharedProxy sp = SharedProxy.getAdSdkSharedProxy(context);
        String uuid = sp.getString("ad_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.setString("ad_uuid", uuid);
        }
        return uuid;
    }
}
