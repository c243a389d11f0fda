/*
 * Gson model that binds one plan, and its plan id, to a list of strategy ids that all select it.
 */
package com.minovex.adsdk.core.config.model;

import java.util.List;

public class Strategy {
    private String planId;
    private List<String> strategyIdList;
    private Plan plan;

    public String getPlanId() {
        return planId;
    }

    public List<String> getStrategyIdList() {
        return strategyIdList;
    }

    public Plan getPlan() {
        return plan;
    }
}
