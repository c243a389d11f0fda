package com.minovex.adsdk.common;

import com.minovex.adsdk.common.util.AdError;

/**
 * The app's callbacks for one placement; override the ones needed.
 */
public abstract class IADListener {
    public void onADLoaded(String placementId) {
    }

    public void onADGroupLoaded(String placementId) {
    }

    public void onError(String placementId, AdError error) {
    }

    public void onADShow(String placementId) {
    }

    public void onADClick(String placementId) {
    }

    public void onADClose(String placementId) {
    }

    public void onADTimeOut(String placementId) {
    }

    public void onRewardedVideoCompleted(String placementId) {
    }
}
