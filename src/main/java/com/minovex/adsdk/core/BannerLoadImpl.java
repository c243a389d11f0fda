/*
 * Concrete banner strategy that sends loads and shows to adapter methods by ad type, BANNER or
 * NATIVE, and by whether the unit's network uses special-method bidding. Loads build a RequestAd
 * from the unit id, the request id that innerLoad stored and the type, passing this object as the
 * callback listener; shows render into the given parent.
 */
package com.minovex.adsdk.core;

import android.view.ViewGroup;

import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.BannerSize;
import com.minovex.adsdk.common.RequestAd;
import com.minovex.adsdk.utils.BiddingUtils;

public class BannerLoadImpl extends BannerLoadApi {

    public BannerLoadImpl(String placementId) {
        super(placementId);
    }

    @Override
    protected AdUnit innerShow(ViewGroup parent, Adapter adapter, AdUnit adUnit) {
        AdType adType = adUnit.getAdType();
        // Other ad types match no case, so nothing is rendered but the unit is still returned.
        switch (adType) {
            case BANNER:
                if (BiddingUtils.isSpecialMethodBiddingNetwork(adUnit)) {
                    adapter.showBidderBannerAd(adUnit.getAdUnitId(), parent, this);
                } else {
                    adapter.showBannerAd(adUnit.getAdUnitId(), parent, this);
                }
                break;
            case NATIVE:
                if (BiddingUtils.isSpecialMethodBiddingNetwork(adUnit)) {
                    adapter.showBidderNativeAd(adUnit.getAdUnitId(), parent, getLayoutResId(adUnit), this);
                } else {
                    adapter.showNativeAd(adUnit.getAdUnitId(), parent, getLayoutResId(adUnit), this);
                }
                break;
        }
        return adUnit;
    }

    @Override
    protected void doAdapterLoad(Adapter adapter, AdUnit adUnit) {
        AdType adType = adUnit.getAdType();
        String adUnitId = adUnit.getAdUnitId();
        // The id that innerLoad stored just before this call, so the request and its callbacks
        // share one id.
        String requestId = StatsIdStore.get().getRequestId(adUnitId);
        RequestAd requestAd = new RequestAd(adUnitId, requestId, adType);
        switch (adType) {
            case BANNER:
                if (BiddingUtils.isSpecialMethodBiddingNetwork(adUnit)) {
                    // Bidder banners get the default size and a null last argument, while bidder
                    // natives get the placement's bidder JSON for this platform.
                    adapter.loadBidderBannerAd(requestAd, BannerSize.getDefault(), this, null);
                } else {
                    adapter.loadBannerAd(requestAd, BannerSize.getDefault(), this);
                }
                break;
            case NATIVE:
                if (BiddingUtils.isSpecialMethodBiddingNetwork(adUnit)) {
                    adapter.loadBidderNativeAd(requestAd, this, DataRepository.get().getBidderJSONByPidAndPlatform(getPlacementId(), adUnit.getPlatform()));
                } else {
                    adapter.loadNativeAd(requestAd, this);
                }
                break;
        }
    }

    /**
     * Native layouts are configured per placement and platform name.
     */
    private int getLayoutResId(AdUnit adUnit) {
        return DataRepository.get().getLayoutResId(getPlacementId(), adUnit.getPlatform().getName());
    }

}
