/*
 * Keeps the app's UID2 token in the SDK's shared preferences. registerUid2 writes the token, and
 * init only logs whether a non-empty token is stored, never the token itself.
 */
package com.minovex.adsdk.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.minovex.adsdk.common.SharedProxy;
import com.minovex.adsdk.common.util.LogUtil;

/**
 * The app's UID2 token, kept for the networks that take it (read back under KEY_UID2_TOKEN).
 */
public class Uid2PluginManager {
    public static final String KEY_UID2_TOKEN = "uid2_token";

    public static void init(Context context) {
        LogUtil.i("ADSDK_Uid2", "uid2 token set: "
                + !TextUtils.isEmpty(SharedProxy.getAdSdkSharedProxy(context).getString(KEY_UID2_TOKEN, "")));
    }

    public static void registerUid2(Context context, String uid2Token) {
        // Each call overwrites the previous token; storing an empty string makes init log false.
        SharedProxy.getAdSdkSharedProxy(context).setString(KEY_UID2_TOKEN, uid2Token);
    }
}
