/*
 * Splash strategy built on MaxInterLoadApi, so it follows the interstitial load and show flow
 * while calling the adapter's splash methods instead. The ad size used for loading and the view
 * used for showing are both looked up per placement in DataRepository at the time of each call,
 * not when the strategy is built.
 */
package com.minovex.adsdk.ad.strategy.splash;

import android.view.View;
import android.view.ViewGroup;

import com.minovex.adsdk.ad.strategy.inter.MaxInterLoadApi;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.RequestAd;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.DataRepository;
import com.minovex.adsdk.core.StatsIdStore;

/**
 * Splash (app open) ad: full screen like an interstitial. The splash view and size set for the
 * placement (DataRepository) are handed to the adapter; MAX's app-open ad covers the screen itself.
 */
public class MaxSplashLoadImpl extends MaxInterLoadApi {

    public MaxSplashLoadImpl(String placementId) {
        super(placementId);
    }

    @Override
    protected void doAdapterLoad(Adapter adapter, AdUnit adUnit) {
        RequestAd requestAd = new RequestAd(adUnit.getAdUnitId(),
                StatsIdStore.get().getRequestId(adUnit.getAdUnitId()), adUnit.getAdType());
        requestAd.putExtra("retryType", adUnit.getRetryType());
        // The size is read on each load, so a size set for the placement after construction is
        // still used.
        adapter.loadSplashAd(requestAd, DataRepository.get().getSplashAdSize(getPlacementId()), this);
    }

    @Override
    protected AdUnit innerShow(Adapter adapter, AdUnit adUnit) {
        // Read at show time, so the view registered most recently for the placement is the one
        // used.
        View splashView = DataRepository.get().getSplashView(getPlacementId());
        // Anything other than a ViewGroup, including a missing view, reaches the adapter as null,
        // so the adapter gets no container.
        adapter.showSplashAd(adUnit.getAdUnitId(),
                splashView instanceof ViewGroup ? (ViewGroup) splashView : null, this);
        return adUnit;
    }
}
