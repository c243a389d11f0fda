/*
 * Condenses a parsed AdConfig plus A/B data into the config actually used. Version, mediation and
 * networks are copied over, and there is one StrategyResult per placement, in placementList order.
 * It also holds the comma-joined strategy ids of all placements and the A/B tag. generate is the
 * only way values get in.
 */
package com.minovex.adsdk.core.config.model;

import android.text.TextUtils;

import com.drarania.abcenter.model.AbFinalData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The config in use for this user: one strategy per placement, as the A/B part picked them.
 */
public class AdConfigResult {
    private long versionCode;
    private String mediation;
    private String allStrategy;
    private String allTag;
    private List<NetworkConfig> networkConfig;
    private List<StrategyResult> strategyResultList;
    private Map<String, String> flowDomainData;

    /**
     * @param strategyResultMap placement name to its strategy
     */
    public static AdConfigResult generate(AdConfig adConfig, AbFinalData abData,
            Map<String, StrategyResult> strategyResultMap, Map<String, String> flowDomainData) {
        AdConfigResult result = new AdConfigResult();
        result.versionCode = adConfig.getVersionCode();
        result.mediation = adConfig.getMediation();
        result.networkConfig = adConfig.getNetworkConfigList();
        // Keeps the caller's map as it is, not a copy.
        result.flowDomainData = flowDomainData;
        result.strategyResultList = new ArrayList<>();
        List<String> strategyIds = new ArrayList<>();
        // Walks placementList rather than the map, so order and duplicates come from the config.
        // The map must hold an entry for every listed placement.
        for (String placement : adConfig.getPlacementList()) {
            StrategyResult strategyResult = strategyResultMap.get(placement);
            result.strategyResultList.add(strategyResult);
            strategyIds.add(strategyResult.getStrategyId());
        }
        // Placements [banner, inter] chosen as s1 and s2 give "s1,s2"; no placements give an empty
        // string.
        result.allStrategy = TextUtils.join(",", strategyIds);
        // The tag comes from the A/B data, not from the config.
        result.allTag = abData.getTag();
        return result;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getMediation() {
        return mediation;
    }

    public String getAllStrategy() {
        return allStrategy;
    }

    public String getAllTag() {
        return allTag;
    }

    public List<NetworkConfig> getNetworkConfig() {
        return networkConfig;
    }

    public List<StrategyResult> getStrategyResultList() {
        return strategyResultList;
    }

    public Map<String, String> getFlowDomainData() {
        return flowDomainData;
    }

    /**
     * A plain holder filled through setters: the strategy id picked for a placement, its plan, and
     * that plan's id.
     */
    public static class StrategyResult {
        private String strategyId;
        private Plan plan;
        private String planId;

        public String getStrategyId() {
            return strategyId;
        }

        public void setStrategyId(String strategyId) {
            this.strategyId = strategyId;
        }

        public Plan getPlan() {
            return plan;
        }

        public void setPlan(Plan plan) {
            this.plan = plan;
        }

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }
    }
}
