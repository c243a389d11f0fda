/*
 * Every per-placement ad strategy implements this contract, and BaseAd forwards each of its public
 * calls to one instance of it.
 */
package com.minovex.adsdk.ad;

import android.view.ViewGroup;

import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.core.AdUnit;

/**
 * Loads and shows one placement's ads. The AdUnit results are null when nothing is ready/shown.
 */
public interface LoadApi {
    void load();

    AdUnit isReady();

    AdUnit isValid();

    AdUnit show();

    AdUnit show(ViewGroup viewGroup);

    void pause();

    void resume();

    void destroy();

    void setAdListener(IADListener listener);
}
