/*
 * Supplies the AppLovin MAX adapter with a stored UID2 token, read through SharedProxy under
 * Uid2PluginManager's key in the ad SDK's preferences.
 */
package com.minovex.adsdk.mediation.applovinmax;

import android.content.Context;

import com.minovex.adsdk.bridge.Uid2PluginManager;
import com.minovex.adsdk.common.SharedProxy;

/**
 * Helpers of the AppLovin MAX adapter.
 */
class Utils {

    /**
     * The UID2 token kept under "uid2_token" in the ad SDK's preferences (MaxInitHelper listens to
     * that key there); empty when none was registered.
     */
    static String getUid2Token(Context context) {
        return SharedProxy.getAdSdkSharedProxy(context).getString(Uid2PluginManager.KEY_UID2_TOKEN, "");
    }
}
