// Stand-in for AppLovin MAX MaxNativeAdLoader: a load fills (on the main thread); render puts the ad in a view and pays its impression (revenue).
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.impl.mediation.StandInAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxNativeAdLoader {
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Every load fills and none calls onNativeAdLoadFailed here, unlike MAX, whose loads can fail.
     */
    public void loadAd() {
        StandInAd.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onNativeAdLoaded(null, new StandInAd(MaxAdFormat.NATIVE));
        });
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        return true;
    }
}
