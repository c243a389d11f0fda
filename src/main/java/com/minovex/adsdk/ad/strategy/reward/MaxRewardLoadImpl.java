/*
 * Rewarded strategy: it overrides MaxRewardLoadApi's hooks. A load sends the adapter a RequestAd
 * with the unit's current request id from StatsIdStore and its retry type, and a show asks the
 * adapter to play the rewarded unit.
 */
package com.minovex.adsdk.ad.strategy.reward;

import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.RequestAd;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.StatsIdStore;

public class MaxRewardLoadImpl extends MaxRewardLoadApi {

    public MaxRewardLoadImpl(String placementId) {
        super(placementId);
    }

    @Override
    protected void doAdapterLoad(Adapter adapter, AdUnit adUnit) {
        RequestAd requestAd = new RequestAd(adUnit.getAdUnitId(),
                StatsIdStore.get().getRequestId(adUnit.getAdUnitId()), adUnit.getAdType());
        requestAd.putExtra("retryType", adUnit.getRetryType());
        adapter.loadRewardedVideoAd(requestAd, this);
    }

    @Override
    protected AdUnit innerShow(Adapter adapter, AdUnit adUnit) {
        // The returned unit only means the show was requested; the reward and close events come
        // back on this object's listener.
        adapter.showRewardedVideoAd(adUnit.getAdUnitId(), this);
        return adUnit;
    }
}
