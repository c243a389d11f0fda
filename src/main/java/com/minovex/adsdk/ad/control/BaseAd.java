/*
 * Shared body of the per-type ad classes. The constructor picks a LoadApi once, through the
 * subclass's createLoadApi and the current mediation's factory. Every public method then delegates
 * to that LoadApi unchanged and returns its result as is.
 */
package com.minovex.adsdk.ad.control;

import android.view.ViewGroup;

import com.minovex.adsdk.ad.LoadApi;
import com.minovex.adsdk.ad.LoadStrategyFactory;
import com.minovex.adsdk.common.IADListener;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.mediation.MediationManager;

/**
 * One placement's ad: the mediation's strategy for its type does the work.
 */
public abstract class BaseAd {
    /**
     * This field is final, so a placement keeps the strategy of whichever mediation factory was
     * current when it was constructed.
     */
    private final LoadApi mLoadApi;

    BaseAd(String placementId) {
        // createLoadApi runs inside the superclass constructor, before any subclass fields are
        // set, and the shown subclasses use only their arguments.
        mLoadApi = createLoadApi(MediationManager.get().getStrategyFactory(), placementId);
    }

    abstract LoadApi createLoadApi(LoadStrategyFactory factory, String placementId);

    public void load() {
        mLoadApi.load();
    }

    public AdUnit isReady() {
        return mLoadApi.isReady();
    }

    public AdUnit isValid() {
        return mLoadApi.isValid();
    }

    public AdUnit show() {
        return mLoadApi.show();
    }

    public AdUnit show(ViewGroup viewGroup) {
        return mLoadApi.show(viewGroup);
    }

    public void pause() {
        mLoadApi.pause();
    }

    public void resume() {
        mLoadApi.resume();
    }

    public void destroy() {
        mLoadApi.destroy();
    }

    public void setAdListener(IADListener listener) {
        mLoadApi.setAdListener(listener);
    }
}
