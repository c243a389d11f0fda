/*
 * Carries the outcome of an ad call: a validity flag and fill data. The factory given an ad unit
 * marks the result valid and builds fill data from that unit's id through AdImpressionData. A null
 * unit, or the no-argument factory, gives an invalid result with empty fill data.
 */
package com.minovex.adsdk;

import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.impression.AdImpressionData;

public class AdUnitInfo {
    // ad is valid or not
    private boolean isValid;

    /**
     * Stays null when the public constructor is used directly; only the generate factories set it.
     */
    private AdFilledData adFilledData;

    static AdUnitInfo generate(AdUnit adUnit){
        if(adUnit == null){
            return generate();
        }
        AdUnitInfo info = new AdUnitInfo();
        info.isValid = true;
        info.adFilledData = AdImpressionData.generate(adUnit.getAdUnitId());
        return info;
    }

    public AdFilledData getAdFilledData() {
        return adFilledData;
    }

    public boolean isValid() {
        return isValid;
    }

    @Override
    public String toString() {
        return "AdUnitInfo{" +
               "isValid=" + isValid +
               ", AdFilledData=" + adFilledData +
               '}';
    }

    static AdUnitInfo generate(){
        AdUnitInfo adUnitInfo = new AdUnitInfo();
        adUnitInfo.isValid = false;
        adUnitInfo.adFilledData = new AdFilledData();
        return adUnitInfo;
    }
}
