package com.minovex.adsdk.common.util;

/**
 * Whether banners may use the network's adaptive size. No adapter in this build reads it: the MAX
 * adapter loads banners in the placement's fixed height.
 */
public class AdaptiveBannerUtil {
    private static volatile boolean sAdaptiveBannerEnabled = true;

    public static void disableAdaptiveBanner() {
        sAdaptiveBannerEnabled = false;
    }
}
