/*
 * Concrete native strategy that loads through the adapter's loadNativeAd and renders through
 * showNativeAd, using the layout resource configured for this placement.
 */
package com.minovex.adsdk.ad.strategy.nativead;

import android.view.ViewGroup;

import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.RequestAd;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.DataRepository;
import com.minovex.adsdk.core.StatsIdStore;

public class MaxNativeLoadImpl extends MaxNativeLoadApi {

    public MaxNativeLoadImpl(String placementId) {
        super(placementId);
    }

    private int getLayoutResId() {
        return DataRepository.get().getLayoutResId(getPlacementId());
    }

    @Override
    protected void doAdapterLoad(Adapter adapter, AdUnit adUnit) {
        AdType adType = adUnit.getAdType();
        String adUnitId = adUnit.getAdUnitId();
        // The request id is looked up per ad unit id, and the unit's retry type is attached to the
        // request as the retryType extra.
        String requestId = StatsIdStore.get().getRequestId(adUnitId);
        RequestAd requestAd = new RequestAd(adUnitId, requestId, adType);
        requestAd.putExtra("retryType", adUnit.getRetryType());
        adapter.loadNativeAd(requestAd, this);
    }

    @Override
    protected AdUnit innerShow(ViewGroup viewGroup, Adapter adapter, AdUnit adUnit) {
        // The layout is looked up on every show; this object is the callback, and the unit is
        // returned once the call returns, whatever the adapter later reports.
        adapter.showNativeAd(adUnit.getAdUnitId(), viewGroup, getLayoutResId(), this);
        return adUnit;
    }
}
