/*
 * Gson model of the whole ad config document. getFromJson parses it, and getStrategyById resolves
 * a strategy id chosen by the A/B part to the strategy that holds it.
 */
package com.minovex.adsdk.core.config.model;

import com.drarania.abcenter.model.AbFullConfig;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ad config JSON: the A/B part that picks a strategy id per placement, the strategies
 * (one plan of ad units each), the networks and the placement names.
 */
public class AdConfig {
    private long versionCode;
    private String mediation;
    private AbFullConfig abTestParams;
    private List<Strategy> strategyList;
    /**
     * Maps the JSON key networkConfig onto this list field.
     */
    @SerializedName("networkConfig")
    private List<NetworkConfig> networkConfigList;
    private List<String> placementList;

    /**
     * Throws on JSON that is not a config object.
     */
    public static AdConfig getFromJson(String json) {
        // Gson returns null rather than throwing for empty input, so that case becomes an
        // exception here; malformed JSON throws from Gson itself.
        AdConfig adConfig = new Gson().fromJson(json, AdConfig.class);
        if (adConfig == null) {
            throw new IllegalArgumentException("ad config is empty");
        }
        return adConfig;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getMediation() {
        return mediation;
    }

    public AbFullConfig getAbTestParams() {
        return abTestParams;
    }

    public List<Strategy> getStrategyList() {
        return strategyList;
    }

    public List<NetworkConfig> getNetworkConfigList() {
        return networkConfigList;
    }

    public List<String> getPlacementList() {
        return placementList;
    }

    /**
     * The strategy whose id list holds the id, or null.
     */
    public Strategy getStrategyById(String strategyId) {
        // Scans in list order and the first match wins: with id lists ["a", "b"] and ["c"], "c"
        // finds the second strategy. Strategies without an id list are skipped.
        for (Strategy strategy : strategyList) {
            if (strategy.getStrategyIdList() != null && strategy.getStrategyIdList().contains(strategyId)) {
                return strategy;
            }
        }
        return null;
    }
}
