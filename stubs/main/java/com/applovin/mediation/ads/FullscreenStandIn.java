// Part of the AppLovin MAX stand-in (not an SDK class): what the interstitial, rewarded and app-open
// stand-ins share. A load fills; a show of the loaded ad reports displayed,
// the revenue, the reward where rewarded, then hidden; every listener call comes on the main thread.
package com.applovin.mediation.ads;

import com.applovin.impl.mediation.StandInAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class FullscreenStandIn {
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    FullscreenStandIn(MaxAdFormat format) {
        this.format = format;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        StandInAd.post(() -> {
            loadedAd = new StandInAd(format);
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        MaxAd ad = loadedAd;
        loadedAd = null;
        StandInAd.post(() -> {
            // With no ad listener set, the revenue listener is skipped too, whereas MAX calls the
            // revenue listener on its own.
            if (listener == null) {
                return;
            }
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (format == MaxAdFormat.REWARDED) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, StandInAd.reward());
            }
            listener.onAdHidden(ad);
        });
    }
}
