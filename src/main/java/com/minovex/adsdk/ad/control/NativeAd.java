/*
 * Native placement: at construction it gets a native LoadApi from the mediation's factory, and
 * BaseAd delegates every call to it.
 */
package com.minovex.adsdk.ad.control;

import com.minovex.adsdk.ad.LoadApi;
import com.minovex.adsdk.ad.LoadStrategyFactory;

public class NativeAd extends BaseAd {
    public NativeAd(String placementId) {
        super(placementId);
    }

    @Override
    LoadApi createLoadApi(LoadStrategyFactory factory, String placementId) {
        return factory.createNativeLoadApi(placementId);
    }
}
