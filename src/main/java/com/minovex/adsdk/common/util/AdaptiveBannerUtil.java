/*
 * Holds one static entry point whose body does nothing, so calls to it have no effect.
 */
package com.minovex.adsdk.common.util;

/**
 * Switches off the network's adaptive banner size. No adapter in this build has one: the MAX
 * adapter loads banners in the placement's fixed height, so there is nothing to switch off.
 */
public class AdaptiveBannerUtil {

    public static void disableAdaptiveBanner() {
    }
}
