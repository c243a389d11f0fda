/*
 * Groups the ad units one placement loads under the strategy and plan chosen for it, all read once
 * from a StrategyResult. The main list is a private copy that sortAdUnitByPrice reorders in place.
 * A second list can be attached afterwards and counts only when it is non-empty.
 */
package com.minovex.adsdk.core;

import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.core.config.model.AdConfigResult;
import com.minovex.adsdk.utils.SampleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A placement's ad units from the config in use, and the second list a later config adds.
 */
public class PlacementAdUnit {
    public final String mPlacementId;
    private final AdType mAdType;
    private final String mStrategyId;
    private final String mPlanId;
    private final int mSample;
    private final List<AdUnit> mAdUnits;
    private List<AdUnit> mSecondAdUnits;

    public PlacementAdUnit(AdConfigResult.StrategyResult strategyResult, List<AdUnit> adUnits) {
        mPlacementId = strategyResult.getPlan().getPlacementName();
        mAdType = AdType.fromStr(strategyResult.getPlan().getPlacementType());
        mStrategyId = strategyResult.getStrategyId();
        mPlanId = strategyResult.getPlanId();
        mSample = strategyResult.getPlan().getSample();
        // Copied so that sorting never reorders the caller's list.
        mAdUnits = new ArrayList<>(adUnits);
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public AdType getAdType() {
        return mAdType;
    }

    public String getStrategyId() {
        return mStrategyId;
    }

    public String getPlanId() {
        return mPlanId;
    }

    public List<AdUnit> getAdUnits() {
        return mAdUnits;
    }

    public List<AdUnit> getSecondAdUnits() {
        return mSecondAdUnits;
    }

    public void setSecondAdUnits(List<AdUnit> secondAdUnits) {
        // Stored as given, not copied; passing null clears it.
        mSecondAdUnits = secondAdUnits;
    }

    public boolean isSecondAdUnitsValid() {
        return mSecondAdUnits != null && !mSecondAdUnits.isEmpty();
    }

    /**
     * Highest eCPM first.
     */
    public synchronized void sortAdUnitByPrice() {
        // Sorts by eCPM, highest first: [2.0, 5.0, 3.5] becomes [5.0, 3.5, 2.0]. The sort is
        // stable, so units with equal prices keep their config order.
        Collections.sort(mAdUnits, (a, b) -> Double.compare(b.getEcpm(), a.getEcpm()));
    }

    /**
     * Whether this install's sample number falls in the plan's sampled percentage.
     */
    public boolean isSampleChoose() {
        // Strict less-than, so a number equal to the sample is not chosen.
        return SampleUtils.getRandomNumberForSample() < mSample;
    }
}
