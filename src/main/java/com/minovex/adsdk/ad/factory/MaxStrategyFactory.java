/*
 * Maps each ad type to its MAX strategy, and every call builds a new instance for the given
 * placement id. As a result, each BaseAd owns its own strategy object, and no per-placement state
 * is held in this factory. Splash gets MaxSplashLoadImpl, which is built on the interstitial load
 * API but makes the splash-specific adapter calls.
 */
package com.minovex.adsdk.ad.factory;

import com.minovex.adsdk.ad.LoadApi;
import com.minovex.adsdk.ad.LoadStrategyFactory;
import com.minovex.adsdk.ad.strategy.banner.MaxBannerLoadImpl;
import com.minovex.adsdk.ad.strategy.inter.MaxInterLoadImpl;
import com.minovex.adsdk.ad.strategy.nativead.MaxNativeLoadImpl;
import com.minovex.adsdk.ad.strategy.reward.MaxRewardLoadImpl;
import com.minovex.adsdk.ad.strategy.splash.MaxSplashLoadImpl;

public class MaxStrategyFactory implements LoadStrategyFactory {
    @Override
    public LoadApi createInterLoadApi(String placementId) {
        return new MaxInterLoadImpl(placementId);
    }

    @Override
    public LoadApi createRewardLoadApi(String placementId) {
        return new MaxRewardLoadImpl(placementId);
    }

    @Override
    public LoadApi createBannerLoadApi(String placementId) {
        return new MaxBannerLoadImpl(placementId);
    }

    @Override
    public LoadApi createNativeLoadApi(String placementId) {
        return new MaxNativeLoadImpl(placementId);
    }

    @Override
    public LoadApi createSplashAdLoadApi(String placementId) {
        return new MaxSplashLoadImpl(placementId);
    }
}
