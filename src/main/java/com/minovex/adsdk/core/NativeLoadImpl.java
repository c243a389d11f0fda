/*
 * Native strategy that talks to the network adapter. Loading builds a RequestAd tagged NATIVE that
 * carries the request id already stored for the unit. Showing renders the unit into the remembered
 * container, using the placement's layout resource for that platform. Units flagged by
 * BiddingUtils use the adapter's bidder variants, and the bidder load also receives the
 * placement's bidder JSON. When the activity that owns the container is destroyed, the container
 * is emptied.
 */
package com.minovex.adsdk.core;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.RequestAd;
import com.minovex.adsdk.utils.BiddingUtils;

public class NativeLoadImpl extends NativeLoadApi {

    public NativeLoadImpl(String placementId) {
        super(placementId);
    }

    @Override
    protected AdUnit innerShow(ViewGroup viewGroup, Adapter adapter, AdUnit adUnit) {

        if (BiddingUtils.isSpecialMethodBiddingNetwork(adUnit)) {
            adapter.showBidderNativeAd(adUnit.getAdUnitId(), viewGroup, getLayoutResId(adUnit), this);
        } else {
            adapter.showNativeAd(adUnit.getAdUnitId(), viewGroup, getLayoutResId(adUnit), this);
        }
        return adUnit;
    }

    @Override
    protected void doAdapterLoad(Adapter adapter, AdUnit adUnit) {
        String adUnitId = adUnit.getAdUnitId();
        // Reuses the request id that StatsIdStore holds for this ad unit id.
        String requestId = StatsIdStore.get().getRequestId(adUnitId);
        RequestAd ad = new RequestAd(adUnitId, requestId, AdType.NATIVE);
        if (BiddingUtils.isSpecialMethodBiddingNetwork(adUnit)) {
            adapter.loadBidderNativeAd(ad,
                    this, DataRepository.get().getBidderJSONByPidAndPlatform(getPlacementId(), adUnit.getPlatform()));
        } else {
            adapter.loadNativeAd(ad, this);
        }
    }

    @Override
    public void destroy() {
        if (getParent() != null) {
            // destroy only removes the container's child views. It does nothing when no container
            // was set or the view has been collected.
            getParent().removeAllViews();
        }
    }

    private int getLayoutResId(AdUnit adUnit) {
        return DataRepository.get().getLayoutResId(getPlacementId(), adUnit.getPlatform().getName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        // The check compares by identity against the container's activity. Destroying any other
        // activity leaves the ad in place.
        if (isNativeActivity(activity)) {
            destroy();
        }
    }

    private boolean isNativeActivity(Activity activity) {
        return activity == getActivityFromView();
    }


    private Activity getActivityFromView() {
        View view = getParent();
        if (view == null) {
            return null;
        }

        Activity activity = null;
        if (view.getContext() instanceof Activity) {
            activity = (Activity) view.getContext();
        } else if (((ContextWrapper) view.getContext()).getBaseContext() instanceof Activity) {
            activity = (Activity) ((ContextWrapper) view.getContext()).getBaseContext();
        }
        return activity;
    }
}
