// Stand-in for Amazon Publisher Services (APS) AdRegistration: only the calls MaxInitHelper makes.
// No bidding requests are made, so the settings it is given are not used.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    /**
     * A fresh object is returned on every call, and the app key and context are ignored, whereas
     * APS starts its SDK with that key.
     */
    public static AdRegistration getInstance(String appKey, Context context) {
        return new AdRegistration();
    }

    public static void enableTesting(boolean enable) {
    }

    public static void enableLogging(boolean enable) {
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }
}
