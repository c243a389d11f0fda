// Stand-in for AppLovin MAX MaxInterstitialAd (behaviour in FullscreenStandIn).
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenStandIn {
    /**
     * The ad unit id is ignored here, though MAX loads ads for it.
     */
    public MaxInterstitialAd(String adUnitId, Context context) {
        super(MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
        setAdListener(listener);
    }
}
