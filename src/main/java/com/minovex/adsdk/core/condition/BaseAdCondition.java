/*
 * Base for the placement conditions. It holds the PlacementAdUnit given at construction and
 * resolves each unit's network adapter from DataRepository by platform.
 */
package com.minovex.adsdk.core.condition;

import com.minovex.adsdk.common.Adapter;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.DataRepository;
import com.minovex.adsdk.core.PlacementAdUnit;

public class BaseAdCondition {
    private PlacementAdUnit mPlacementAdUnit;

    public BaseAdCondition(PlacementAdUnit placementAdUnit) {
        mPlacementAdUnit = placementAdUnit;
    }

    protected PlacementAdUnit getPlacementAdUnit() {
        return mPlacementAdUnit;
    }


    protected Adapter getLoadAdapter(AdUnit adUnit) {
        return DataRepository.get().getLoadAdapter(adUnit.getPlatform());
    }

    protected String getPlacementId() {
        // A null placement gives a null id instead of throwing.
        if (getPlacementAdUnit() != null) {
            return getPlacementAdUnit().getPlacementId();
        }
        return null;
    }


    protected String getPlatform(AdUnit adUnit) {
        // A missing unit or platform is reported as UNKNOWN's name instead of causing a failure.
        if (adUnit == null) {
            return Platform.UNKNOWN.name;
        }
        Platform platform = adUnit.getPlatform();
        if (platform == null) {
            return Platform.UNKNOWN.name;
        }

        return platform.name;
    }
}
