// Stand-in for AppLovin MAX MaxAppOpenAd (behaviour in FullscreenStandIn).
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends FullscreenStandIn {
    /**
     * Both arguments are ignored here, while MAX loads its ads from the given ad unit.
     */
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(MaxAdFormat.APP_OPEN);
    }

    public void setListener(MaxAdListener listener) {
        setAdListener(listener);
    }
}
