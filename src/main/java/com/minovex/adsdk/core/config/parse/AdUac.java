/*
 * Gson model holding the list of LTV thresholds; the list is null when the JSON has none.
 */
package com.minovex.adsdk.core.config.parse;

import java.util.List;

/**
 * LTV thresholds (USD) at which an "ltv reached" event is sent once.
 */
public class AdUac {
    private List<Double> ltvTasks;

    public List<Double> getLtvTasks() {
        return ltvTasks;
    }
}
