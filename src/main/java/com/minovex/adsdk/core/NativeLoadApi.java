/*
 * Shows native ads into a container supplied by the caller. show remembers the container, then
 * delegates to the subclass's innerShow with the ready unit and its adapter. Afterwards it frees
 * the bidding state and starts the next load, whether or not anything was shown. Failures inside
 * the subclass become show errors and a null result.
 */
package com.minovex.adsdk.core;

import android.view.ViewGroup;

import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.util.AdError;

import java.lang.ref.WeakReference;

public abstract class NativeLoadApi extends AbsLoadStrategy {


    private static final String TAG = "ADSDK.NativeLoadApi";
    /**
     * The container is held through a weak reference so the strategy does not keep the host view
     * alive. getParent returns null once the view has been collected.
     */
    private WeakReference<ViewGroup> mWeakRefParent;

    protected ViewGroup getParent() {
        if (mWeakRefParent != null && mWeakRefParent.get() != null) {
            return mWeakRefParent.get();
        }
        return null;
    }

    public NativeLoadApi(String placementId) {
        super(placementId);
    }

    public AdUnit show(ViewGroup viewGroup) {
        // The reference is replaced only when a different container is passed. Repeated shows into
        // the same view keep the existing reference.
        if (getParent() != viewGroup) {
            mWeakRefParent = new WeakReference<ViewGroup>(viewGroup);
        }

        AdUnit adUnit = innerShow();

        /** destroy bidding ad after show **/
        destroyBiddingAd();

        /** load the next ad after every show **/
        load();
        return adUnit;
    }

    private AdUnit innerShow() {
        AdUnit adUnit = getValidShowAdUnit();
        if (adUnit == null) {
            return null;
        }
        Adapter adapter = DataRepository.get().getLoadAdapter(adUnit.getPlatform());
        AdUnit finalAdUnit = null;
        try {
            finalAdUnit = innerShow(getParent(), adapter, adUnit);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            onShowError(adUnit.getAdUnitId(), AdError.AdShowFail.extra(throwable.getMessage()));
        }
        return finalAdUnit;
    }

    protected abstract AdUnit innerShow(ViewGroup viewGroup, Adapter adapter, AdUnit adUnit);
}
