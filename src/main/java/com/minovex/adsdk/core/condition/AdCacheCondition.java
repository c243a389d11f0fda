/*
 * Decides which ad unit of a placement can be shown now. Units are scanned in the placement's list
 * order. The first unit whose platform is enabled for the placement's current position, and whose
 * adapter reports it valid, wins. On a real show, remote bidding networks are told the outcome:
 * the winner gets a win, and each later bidding unit gets a loss together with the winner's
 * platform and eCPM.
 */
package com.minovex.adsdk.core.condition;

import com.minovex.adsdk.AdDisableManager;
import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.PlacementAdUnit;
import com.minovex.adsdk.core.Stats;
import com.minovex.adsdk.core.StatsIdStore;
import com.minovex.adsdk.utils.BiddingUtils;

import java.util.List;

public class AdCacheCondition extends BaseAdCondition {
    private static final String TAG = "ADSDK.AdCacheCondition";

    public AdCacheCondition(PlacementAdUnit placementAdUnit) {
        super(placementAdUnit);
    }

    public AdUnit isReady(boolean needStats) {
        // Passing false means a readiness probe never sends bidding win or loss notices.
        AdUnit adUnit = getValidShowAdUnit(false);
        boolean isReady = adUnit != null;
        if (needStats) {
            // When no unit is ready, the stats fall back to the placement's own id and a null unit
            // id.
            Stats.statsADReady(isReady ? adUnit.getPlacementId() : getPlacementId(),
                    isReady ? adUnit.getAdUnitId() : null, isReady);
        }
        return adUnit;
    }

    /**
     * Unlike the show path, this checks only the adapter cache and ignores the platform enable
     * rules.
     */
    public AdUnit getValidCacheAdUnit() {
        List<AdUnit> adUnits = getPlacementAdUnit().getAdUnits();
        for (AdUnit adUnit : adUnits) {
            if (getLoadAdapter(adUnit).isValidInCache(adUnit.getAdUnitId())) {
                return adUnit;
            }
        }
        return null;
    }

    public AdUnit getValidShowAdUnit() {
        return getValidShowAdUnit(true);
    }

    private AdUnit getValidShowAdUnit(boolean notifyBidding) {

        AdUnit adUnit = null;

        int index = 0;
        List<AdUnit> adUnits = getPlacementAdUnit().getAdUnits();

        for (AdUnit unit : adUnits) {

            Adapter adapter = getLoadAdapter(unit);

            if (LogUtil.isShowLog()) {
                LogUtil.i(TAG, "show adUnit : " + unit.getAdUnitId() + "  isValid :" + adapter.isValid(unit.getAdUnitId()));
            }

            if (isValidPlatform(unit) && adapter.isValid(unit.getAdUnitId())) {
                adUnit = unit;
                break;
            }
            // When a match is found, index ends at the winner's position. It is used only in that
            // case.
            index++;


        }

        if (adUnit != null) {
            if (notifyBidding) {
                notifyBiddingResult(index, adUnits);
            }
        }

        return adUnit;
    }

    private boolean isValidPlatform(AdUnit adUnit) {
        String position = StatsIdStore.get().getPosition(getPlacementId());
        return AdDisableManager.getInstance()
                .isValidPlatform(adUnit.getPlacementId(), position, adUnit.getPlatform());
    }

    private void notifyBiddingResult(int maxAdIndex, List<AdUnit> adUnits) {
        long startTime = System.currentTimeMillis();
        // maxAdIndex always points at an existing unit, because this is called only after a match.
        AdUnit currentAdUnit = adUnits.get(maxAdIndex);
        if (BiddingUtils.isRemoteBiddingNetwork(currentAdUnit)) {
            Adapter adapter = getLoadAdapter(currentAdUnit);
            adapter.setBiddingResult(currentAdUnit.getAdUnitId(), true, null, -1);
        }

        // Units before the winner get no notice. For example, with five units and the winner at
        // index 1, only those of units 2 to 4 that are remote bidders receive a loss.
        for (int i = maxAdIndex + 1; i < adUnits.size(); i++) {
            AdUnit adUnit = adUnits.get(i);
            if (BiddingUtils.isRemoteBiddingNetwork(adUnit)) {
                Adapter adapter = getLoadAdapter(adUnit);
                adapter.setBiddingResult(adUnit.getAdUnitId(), false, currentAdUnit.getPlatform(), currentAdUnit.getEcpm());
            }
        }


        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "notifyBiddingResult cost : " + Math.abs((System.currentTimeMillis() - startTime)));
        }

    }
}
