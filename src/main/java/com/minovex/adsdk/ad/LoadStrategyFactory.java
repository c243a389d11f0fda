/*
 * MediationManager supplies one factory, and each BaseAd subclass calls the one method that
 * matches its ad type.
 */
package com.minovex.adsdk.ad;

/**
 * Makes the load strategy of a placement, by ad type.
 */
public interface LoadStrategyFactory {
    LoadApi createInterLoadApi(String placementId);

    LoadApi createRewardLoadApi(String placementId);

    LoadApi createBannerLoadApi(String placementId);

    LoadApi createNativeLoadApi(String placementId);

    LoadApi createSplashAdLoadApi(String placementId);
}
