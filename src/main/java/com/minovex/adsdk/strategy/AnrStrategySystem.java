/*
 * Chooses by Android version rather than model: on API level 19 (KITKAT) or below, inclusive, it
 * disables five named platforms through MinovexAd.disableAdPlatform.
 */
package com.minovex.adsdk.strategy;

import android.os.Build;

import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.common.Platform;

public class AnrStrategySystem implements AnrStrategy {

    private static final String TAG = "ADSDK_Strategy";


    @Override
    public boolean supportStrategy() {

        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }

    @Override
    public void doStrategy() {
        MinovexAd.disableAdPlatform(Platform.APPLOVIN, Platform.BUAD,
                Platform.ABUAD, Platform.SMAATO, Platform.VUNGLE);
    }
}
