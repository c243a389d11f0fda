package com.minovex.adsdk.common.util;

/**
 * Whether banners may use the network's adaptive size; adapters read it when loading a banner.
 */
public class AdaptiveBannerUtil {
    private static volatile boolean sAdaptiveBannerEnabled = true;

    public static void disableAdaptiveBanner() {
        sAdaptiveBannerEnabled = false;
    }

    public static boolean isAdaptiveBannerEnabled() {
        return sAdaptiveBannerEnabled;
    }
}
