/*
 * Banner strategy: it overrides MaxBannerLoadApi's two adapter hooks. A load builds a RequestAd
 * from the unit's id, its current request id in StatsIdStore, its type and its retry type, and
 * passes it to the adapter with the placement's banner size. A show hands the adapter the unit id
 * and container.
 */
package com.minovex.adsdk.ad.strategy.banner;

import android.view.ViewGroup;

import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.RequestAd;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.DataRepository;
import com.minovex.adsdk.core.StatsIdStore;

/**
 * Banner in the size set for the placement (DataRepository).
 */
public class MaxBannerLoadImpl extends MaxBannerLoadApi {

    public MaxBannerLoadImpl(String placementId) {
        super(placementId);
    }

    @Override
    protected void doAdapterLoad(Adapter adapter, AdUnit adUnit) {
        RequestAd requestAd = new RequestAd(adUnit.getAdUnitId(),
                StatsIdStore.get().getRequestId(adUnit.getAdUnitId()), adUnit.getAdType());
        requestAd.putExtra("retryType", adUnit.getRetryType());
        adapter.loadBannerAd(requestAd, DataRepository.get().getBannerSize(getPlacementId()), this);
    }

    @Override
    protected AdUnit innerShow(ViewGroup viewGroup, Adapter adapter, AdUnit adUnit) {
        // The unit is returned at once; whether the banner actually appeared arrives later on this
        // object's show callbacks.
        adapter.showBannerAd(adUnit.getAdUnitId(), viewGroup, this);
        return adUnit;
    }
}
