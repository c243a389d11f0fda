/*
 * Every callback has an empty body, so a subclass overrides any subset and the rest ignore their
 * events.
 */
package com.minovex.adsdk.common;

import com.minovex.adsdk.common.util.AdError;

/**
 * The app's callbacks for one placement; override the ones needed. Each gets the name of the ad
 * network (Platform) whose unit the event is about, except that the rewarded strategy passes
 * onRewardedVideoCompleted the ad unit's id.
 */
public abstract class IADListener {
    public void onADLoaded(String platform) {
    }

    public void onADGroupLoaded(String platform) {
    }

    /**
     * The only callback that carries failure detail: the network name together with an AdError.
     */
    public void onError(String platform, AdError error) {
    }

    public void onADShow(String platform) {
    }

    public void onADClick(String platform) {
    }

    public void onADClose(String platform) {
    }

    public void onADTimeOut(String platform) {
    }

    public void onRewardedVideoCompleted(String platform) {
    }
}
