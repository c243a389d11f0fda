/*
 * Rewarded-ad strategy on top of the switch load strategy: show picks a valid ad unit, resolves
 * the adapter for its platform and delegates to the subclass's innerShow, turning a thrown error
 * into onShowError. The callbacks keep the placement stocked by calling reLoad after a close or a
 * show error (false) and after a load error (true), and forward video completion to the app's
 * listener.
 */
package com.minovex.adsdk.ad.strategy.reward;

import android.os.Bundle;

import com.minovex.adsdk.ad.strategy.MaxSwitchLoadStrategy;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.repository.AdapterRepository;

public abstract class MaxRewardLoadApi extends MaxSwitchLoadStrategy {
    private static final String TAG = "ADSDK.MaxRewardLoadApi";

    public MaxRewardLoadApi(String placementId) {
        super(placementId);
    }

    @Override
    public void onADClose(String adUnitId, String requestId, Bundle bundle) {
        super.onADClose(adUnitId, requestId, bundle);
        reLoad(adUnitId, false);
    }

    @Override
    public void onLoadError(String adUnitId, String requestId, AdError error) {
        super.onLoadError(adUnitId, requestId, error);
        reLoad(adUnitId, true);
    }

    @Override
    public void onRewardedVideoCompleted(String adUnitId, String requestId, Bundle bundle) {
        super.onRewardedVideoCompleted(adUnitId, requestId, bundle);
        // Read once into a local so the null check and the call use the same listener even if the
        // field changes between them.
        IADListener listener = mAdListener;
        if (listener != null) {
            listener.onRewardedVideoCompleted(adUnitId);
        }
    }

    @Override
    public void onShowError(String adUnitId, AdError error) {
        super.onShowError(adUnitId, error);
        // Errors thrown inside show also land here, so a failed show triggers a reload as well.
        reLoad(adUnitId, false);
    }

    @Override
    public AdUnit show() {
        AdUnit adUnit = getValidShowAdUnit();
        if (adUnit == null) {
            // No ready unit: returns null without reporting an error or reloading.
            return null;
        }
        Adapter adapter = AdapterRepository.get().getLoadAdapter(adUnit.getPlatform());

        AdUnit resultUnit = null;
        try {
            resultUnit = innerShow(adapter, adUnit);
        } catch (Throwable th) {
            th.printStackTrace();
            onShowError(adUnit.getAdUnitId(), AdError.AdShowFail.extra(th.getMessage()));
        }
        // Null after a thrown error, otherwise whatever innerShow returned.
        return resultUnit;
    }

    protected abstract AdUnit innerShow(Adapter adapter, AdUnit unit);
}
