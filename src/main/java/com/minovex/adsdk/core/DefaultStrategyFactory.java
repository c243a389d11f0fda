/*
 * Maps each ad format to a new load strategy for the given placement id. Reward, interstitial,
 * banner and native each get a fresh implementation on every call, while the splash method returns
 * null.
 */
package com.minovex.adsdk.core;

public class DefaultStrategyFactory implements LoadStrategyFactory {

    @Override
    public RewardLoadApi createRewardLoadApi(String pid) {
        return new RewardLoadImpl(pid);
    }

    @Override
    public InterLoadApi createInterLoadApi(String pid) {
        return new InterLoadImpl(pid);
    }

    @Override
    public LoadApi createSplashAdLoadApi(String pid) {
        return null;
    }


    @Override
    public LoadApi createBannerLoadApi(String pid) {
        return new BannerLoadImpl(pid);
    }

    @Override
    public LoadApi createNativeLoadApi(String pid) {
        return new NativeLoadImpl(pid);
    }
}
