/*
 * Shows interstitials on top of the shared load strategy. show picks a ready ad unit, looks up
 * that unit's network adapter, and passes both to the subclass's innerShow. Any throwable raised
 * while showing is reported as a show error. Closing the ad frees the bidding state and
 * immediately starts loading the next ad.
 */
package com.minovex.adsdk.core;

import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;

public abstract class InterLoadApi extends AbsLoadStrategy {

    private static final String TAG = "ADSDK.InterLoadApi";

    public InterLoadApi(String placementId) {
        super(placementId);
    }


    public AdUnit show() {
        AdUnit adUnit = getValidShowAdUnit();
        if (adUnit == null) {
            return null;
        }
        Adapter adapter = DataRepository.get().getLoadAdapter(adUnit.getPlatform());
        AdUnit finalAdUnit = null;
        try {
            finalAdUnit = innerShow(adapter, adUnit);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // A failed show returns null, which is the same result as having no ready unit.
            onShowError(adUnit.getAdUnitId(), AdError.AdShowFail.extra(throwable.getMessage()));
        }
        return finalAdUnit;
    }


    protected abstract AdUnit innerShow(Adapter adapter, AdUnit adUnit);


    @Override
    public void onADClose(String adUnitId, String requestId) {
        super.onADClose(adUnitId, requestId);
        destroyBiddingAd();
        LogUtil.i(TAG, "AD closed，auto load next");
        load();
    }

}
