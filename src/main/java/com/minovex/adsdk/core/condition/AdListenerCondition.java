/*
 * Forwards load, error, show, click, close and reward events to the app's IADListener. Each ad
 * unit is translated to its platform name, and nothing happens while no listener is set. Every
 * loaded unit raises onADGroupLoaded. onADLoaded fires only once until resetOnLoadedStatus clears
 * the flag.
 */
package com.minovex.adsdk.core.condition;

import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.common.util.AdError;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.PlacementAdUnit;

public class AdListenerCondition extends BaseAdCondition {
    private IADListener mAdListener;
    // 确保 onADLoaded 只回调一次
    private boolean isOnAdLoaded = false;

    public AdListenerCondition(PlacementAdUnit placementAdUnit) {
        super(placementAdUnit);
    }

    public AdListenerCondition setAdListener(IADListener adListener) {
        mAdListener = adListener;
        return this;
    }


    public void onAdLoad(AdUnit adUnit) {
        if (mAdListener != null) {
            mAdListener.onADGroupLoaded(getPlatform(adUnit));
        }
        checkLoadResult(adUnit);
    }


    public void onError(AdUnit adUnit, AdError error) {
        if (mAdListener != null) {
            mAdListener.onError(getPlatform(adUnit), error);
        }
    }


    public void onAdShow(AdUnit adUnit) {
        if (mAdListener != null) {
            mAdListener.onADShow(getPlatform(adUnit));
        }
    }


    public void onAdClick(AdUnit adUnit) {
        if (mAdListener != null) {
            mAdListener.onADClick(getPlatform(adUnit));
        }
    }


    public void onAdClose(AdUnit adUnit) {
        if (mAdListener != null) {
            mAdListener.onADClose(getPlatform(adUnit));
        }
    }

    public void onRewardedVideoCompleted(AdUnit adUnit) {
        if (mAdListener != null) {
            mAdListener.onRewardedVideoCompleted(getPlatform(adUnit));
        }
    }

    private void checkLoadResult(AdUnit adUnit) {
        if (isOnAdLoaded) {
            return;
        }

        // A null unit neither fires onADLoaded nor sets the flag.
        if (adUnit == null) {
            return;
        }
        // The flag is set only when a listener exists. Loads that finish before setAdListener
        // therefore do not use up the single onADLoaded.
        if (mAdListener != null) {
            isOnAdLoaded = true;
            mAdListener.onADLoaded(getPlatform(adUnit));
        }
    }

    /**
     * After this is called, the next successful load raises onADLoaded again.
     */
    public void resetOnLoadedStatus() {
        isOnAdLoaded = false;
    }


}
