/*
 * Process-wide singleton that, for each impression, builds the revenue data, adds it to the LTV
 * and then notifies every registered listener in order.
 */
package com.minovex.adsdk.impression;

import android.os.Bundle;

import com.minovex.adsdk.AdFilledData;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.ltv.LTVManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the app's impression listeners the revenue of each shown ad.
 */
public class AdRevenueManager {
    private static final AdRevenueManager INSTANCE = new AdRevenueManager();
    /**
     * Copy-on-write, so listeners can be added from any thread while a dispatch is iterating; a
     * listener added twice is called twice.
     */
    private final List<AdImpressionListener> mListeners = new CopyOnWriteArrayList<>();

    public interface AdImpressionListener {
        void onAdImpression(AdFilledData data);
    }

    public static AdRevenueManager get() {
        return INSTANCE;
    }

    public void addAdImpressionListener(AdImpressionListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * The unit's fill data; the impression's own eCPM, when the network sent one, replaces the
     * configured one.
     */
    public void onAdImpression(String adUnitId, Bundle extraData) {
        AdFilledData data = AdImpressionData.generate(adUnitId);
        if (extraData != null && extraData.containsKey(AdUnit.KEY_ECPM)) {
            // A network value of 8.0 gives revenue 0.008 in place of the configured one; the
            // configured network name is kept.
            data = new AdFilledData(adUnitId, data.getNetworkName(), extraData.getDouble(AdUnit.KEY_ECPM) / 1000);
        }
        // LTV counts in eCPM (revenue per thousand impressions).
        LTVManager.get().increaseLTV(data.getRevenue() * 1000);
        // The LTV is increased before listeners are called, so they run after the impression is
        // counted.
        for (AdImpressionListener listener : mListeners) {
            listener.onAdImpression(data);
        }
    }

    /**
     * A fill earns nothing yet; revenue comes with the impression (onAdImpression).
     */
    public void onAdFill(String adUnitId) {
    }
}
