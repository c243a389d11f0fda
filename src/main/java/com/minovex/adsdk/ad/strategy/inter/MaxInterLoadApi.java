/*
 * Shows interstitials from the unit returned by getValidShowAdUnit through the subclass's
 * innerShow, and reloads the affected unit after each close, load error or show error.
 */
package com.minovex.adsdk.ad.strategy.inter;

import android.os.Bundle;

import com.minovex.adsdk.ad.strategy.MaxSwitchLoadStrategy;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.repository.AdapterRepository;

public abstract class MaxInterLoadApi extends MaxSwitchLoadStrategy {

    public MaxInterLoadApi(String placementId) {
        super(placementId);
    }

    private static final String TAG = "ADSDK.MaxInterLoadApi";

    @Override
    public void onADClose(String adUnitId, String requestId, Bundle extra) {
        super.onADClose(adUnitId, requestId, extra);
        // Closing consumes the ad, so the unit is reloaded; only the load-error path passes true.
        reLoad(adUnitId, false);
    }

    @Override
    public void onLoadError(String adUnitId, String requestId, AdError adError) {
        super.onLoadError(adUnitId, requestId, adError);
        reLoad(adUnitId, true);
    }

    @Override
    public void onShowError(String adUnitId, AdError adError) {
        super.onShowError(adUnitId, adError);
        reLoad(adUnitId, false);
    }

    @Override
    public AdUnit show() {
        AdUnit useAdUnit = getValidShowAdUnit();
        // Nothing valid to show gives null, and no reload is started here.
        if (useAdUnit == null) {
            return null;
        }
        AdUnit adUnit = null;
        Adapter loadAdapter = AdapterRepository.get().getLoadAdapter(useAdUnit.getPlatform());
        try {
            adUnit = innerShow(loadAdapter, useAdUnit);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // A thrown show is routed to onShowError, which in this class also reloads the unit.
            onShowError(useAdUnit.getAdUnitId(), AdError.AdShowFail.extra(throwable.getMessage()));
        }
        return adUnit;
    }

    protected abstract AdUnit innerShow(Adapter adapter, AdUnit adUnit);
}
