package com.minovex.adsdk.ad.strategy.inter;

import android.os.Bundle;

import com.minovex.adsdk.ad.strategy.MaxSwitchLoadStrategy;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.repository.AdapterRepository;

/**
 * Interstitial strategy that starts a new load after the ad closes, fails to load or fails to
 * show.
 */
public abstract class MaxInterLoadApi extends MaxSwitchLoadStrategy {

    public MaxInterLoadApi(String placementId) {
        super(placementId);
    }

    private static final String TAG = "ADSDK.MaxInterLoadApi";

    @Override
    public void onADClose(String placementId, String adUnitId, Bundle extra) {
        super.onADClose(placementId, adUnitId, extra);
        reLoad(placementId, false);
    }

    @Override
    public void onLoadError(String placementId, String adUnitId, AdError adError) {
        super.onLoadError(placementId, adUnitId, adError);
        // Only a load failure passes true to reLoad; close and show failure pass false.
        reLoad(placementId, true);
    }

    @Override
    public void onShowError(String placementId, AdError adError) {
        super.onShowError(placementId, adError);
        reLoad(placementId, false);
    }

    @Override
    public AdUnit show() {
        // Null when no ad unit is ready; nothing is shown.
        AdUnit useAdUnit = getValidShowAdUnit();
        if (useAdUnit == null) {
            return null;
        }
        AdUnit adUnit = null;
        Adapter loadAdapter = AdapterRepository.get().getLoadAdapter(useAdUnit.getPlatform());
        try {
            adUnit = innerShow(loadAdapter, useAdUnit);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // An exception from the subclass becomes a show error, which also triggers reLoad
            // through the override above.
            onShowError(useAdUnit.getAdUnitId(), AdError.AdShowFail.extra(throwable.getMessage()));
        }
        return adUnit;
    }

    protected abstract AdUnit innerShow(Adapter adapter, AdUnit adUnit);
}
