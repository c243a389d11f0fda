/*
 * Interstitial strategy: it overrides MaxInterLoadApi's hooks. A load sends the adapter a
 * RequestAd carrying the unit's current request id from StatsIdStore and its retry type, and a
 * show asks the adapter to display the unit full screen.
 */
package com.minovex.adsdk.ad.strategy.inter;

import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.RequestAd;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.StatsIdStore;

public class MaxInterLoadImpl extends MaxInterLoadApi {

    public MaxInterLoadImpl(String placementId) {
        super(placementId);
    }

    @Override
    protected void doAdapterLoad(Adapter adapter, AdUnit adUnit) {
        RequestAd requestAd = new RequestAd(adUnit.getAdUnitId(),
                StatsIdStore.get().getRequestId(adUnit.getAdUnitId()), adUnit.getAdType());
        requestAd.putExtra("retryType", adUnit.getRetryType());
        adapter.loadInterstitialAd(requestAd, this);
    }

    @Override
    protected AdUnit innerShow(Adapter adapter, AdUnit adUnit) {
        // The returned unit only means the show was requested; success or failure comes back on
        // this object's show listener.
        adapter.showInterstitialAd(adUnit.getAdUnitId(), this);
        return adUnit;
    }
}
