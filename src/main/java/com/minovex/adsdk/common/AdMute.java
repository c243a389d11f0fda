/*
 * Process-wide mute flag, volatile so a change made on one thread is seen by ad code running on
 * others.
 */
package com.minovex.adsdk.common;

public class AdMute {
    private static volatile boolean sMute;

    public static void muteAd(boolean mute) {
        sMute = mute;
    }

    public static boolean isMuteAd() {
        return sMute;
    }
}
