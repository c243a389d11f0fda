/*
 * Shows rewarded videos on top of the shared load strategy. show finds a ready unit and lets the
 * subclass's innerShow present it through its network adapter. Any throwable is reported as a show
 * failure and gives a null result. Video completion is forwarded to the app listener, and closing
 * frees the bidding state and loads the next ad right away.
 */
package com.minovex.adsdk.core;

import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.common.util.LogUtil;

public abstract class RewardLoadApi extends AbsLoadStrategy {

    private static final String TAG = "ADSDK.RewardLoadApi";

    public RewardLoadApi(String placementId) {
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
            onShowError(adUnit.getAdUnitId(), AdError.AdShowFail.extra(throwable.getMessage()));
        }
        return finalAdUnit;
    }

    @Override
    public void onRewardedVideoCompleted(String adUnitId, String requestId) {
        super.onRewardedVideoCompleted(adUnitId, requestId);
        // The callback carries only the id, so the unit is looked up in DataRepository. This gives
        // the listener the unit's platform.
        AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
        mAdListenerCondition.onRewardedVideoCompleted(adUnit);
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
