// Part of the AppLovin MAX stand-in (not an SDK class): what the interstitial, rewarded and app-open
// stand-ins share. A load of a non-empty ad unit fills; a show of a filled ad reports displayed,
// the revenue, the reward where rewarded, then hidden; every listener call comes on the main thread.
package com.applovin.mediation.ads;

import android.text.TextUtils;

import com.applovin.impl.mediation.StandInAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxErrorCode;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class FullscreenStandIn {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    FullscreenStandIn(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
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
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, StandInAd.error(MaxErrorCode.NO_FILL, "No fill"));
                }
                return;
            }
            loadedAd = new StandInAd(adUnitId, format);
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
            if (listener == null) {
                return;
            }
            if (ad == null) {
                listener.onAdDisplayFailed(new StandInAd(adUnitId, format),
                        StandInAd.error(MaxErrorCode.FULLSCREEN_AD_NOT_READY, "Ad not ready"));
                return;
            }
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (format == MaxAdFormat.REWARDED && listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, StandInAd.reward());
            }
            listener.onAdHidden(ad);
        });
    }
}
