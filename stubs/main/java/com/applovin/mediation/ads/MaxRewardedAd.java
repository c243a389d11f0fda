// Stand-in for AppLovin MAX MaxRewardedAd (behaviour in FullscreenStandIn).
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenStandIn {
    private MaxRewardedAd() {
        super(MaxAdFormat.REWARDED);
    }

    /**
     * Gives a new ad each call; MAX shares one per ad unit.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Context context) {
        return new MaxRewardedAd();
    }

    public void setListener(MaxRewardedAdListener listener) {
        setAdListener(listener);
    }
}
