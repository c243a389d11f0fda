/*
 * Builds the fill data for a unit id from the unit stored in DataRepository.
 */
package com.minovex.adsdk.impression;

import com.minovex.adsdk.AdFilledData;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.DataRepository;

public class AdImpressionData {
    /**
     * The fill data of a unit: its network, and the revenue of one impression at its eCPM.
     */
    public static AdFilledData generate(String adUnitId) {
        AdUnit adUnit = DataRepository.get().getAdUnit(adUnitId);
        if (adUnit == null) {
            return new AdFilledData(adUnitId, null, 0);
        }
        // eCPM is per thousand impressions, so 4.0 gives 0.004; an unknown id gives a null network
        // and 0.
        return new AdFilledData(adUnitId, adUnit.getPlatform().getName(), adUnit.getEcpm() / 1000);
    }
}
