/*
 * Gson model of one placement's plan: its name, type string, the unit entries and a sample
 * percentage.
 */
package com.minovex.adsdk.core.config.model;

import java.util.List;

/**
 * A placement and the ad units it loads.
 */
public class Plan {
    private String placementName;
    private String placementType;
    private List<OptionAdUnit> optionAdUnits;
    /**
     * Percentage of installs whose fill and request events are sent.
     */
    private int sample = 100;

    public String getPlacementName() {
        return placementName;
    }

    public String getPlacementType() {
        return placementType;
    }

    public List<OptionAdUnit> getOptionAdUnits() {
        return optionAdUnits;
    }

    public int getSample() {
        return sample;
    }
}
