/*
 * Mutable holder for one configured ad unit: its identity, network, type, price, grouping, retry
 * and segment settings, the strategy and plan it came from, and the extra networks attached to it.
 * Setters fill it from the config. updateFillAdData later replaces the price with the eCPM a fill
 * reports, and AdImpressionData divides that by 1000 to get per-impression revenue.
 */
package com.minovex.adsdk.core;

import android.os.Bundle;

import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.core.config.model.Segment;

import java.util.ArrayList;
import java.util.List;

/**
 * One configured ad unit; shared by id across placements (DataRepository).
 */
public class AdUnit {
    /**
     * Bundle key of the eCPM an adapter reports with a fill.
     */
    public static final String KEY_ECPM = "ecpm";

    private String placementId;
    private String adUnitId;
    /**
     * Price per thousand impressions; it is set from the config, then replaced by any eCPM a fill
     * reports.
     */
    private double ecpm;
    private Platform platform;
    private AdType adType;
    private String groupName;
    private int priority;
    private String idType;
    private String retryType;
    /**
     * Starts empty, so a lookup on a unit with no attached networks returns null instead of
     * failing.
     */
    private List<RequestAttachNetworkInfo> attachNetWorkConfigs = new ArrayList<>();
    private Segment segment;
    private String allStrategy;
    private String strategyId;
    private String planId;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getRetryType() {
        return retryType;
    }

    public void setRetryType(String retryType) {
        this.retryType = retryType;
    }

    public void setAttachNetWorkConfigs(List<RequestAttachNetworkInfo> attachNetWorkConfigs) {
        // The list is stored as given, not copied, so later changes to the caller's list show
        // through here.
        this.attachNetWorkConfigs = attachNetWorkConfigs;
    }

    /**
     * The attached network entry for a platform, or null.
     */
    public RequestAttachNetworkInfo getRequestAttachNetWorkInfo(Platform platform) {
        // Linear scan comparing platforms with ==; the first matching entry wins when several
        // share a platform.
        for (RequestAttachNetworkInfo info : attachNetWorkConfigs) {
            if (info.getPlatform() == platform) {
                return info;
            }
        }
        return null;
    }

    public Segment getSegment() {
        return segment;
    }

    public void setSegment(Segment segment) {
        this.segment = segment;
    }

    public String getSegmentMsg() {
        // A segment with key 3 and values [1, 2] gives "3:[1, 2]"; a unit with no segment gives
        // Stats.VOID_STR.
        return segment == null ? Stats.VOID_STR : segment.toString();
    }

    public String getAllStrategy() {
        return allStrategy;
    }

    public void setAllStrategy(String allStrategy) {
        this.allStrategy = allStrategy;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    /**
     * Takes the eCPM the network reported for this fill, when it reported one.
     */
    public void updateFillAdData(Bundle extraData) {
        // Without the key, the current eCPM stays. With ecpm 12.5 in the bundle, the unit now
        // holds 12.5, which is 0.0125 per impression.
        if (extraData != null && extraData.containsKey(KEY_ECPM)) {
            ecpm = extraData.getDouble(KEY_ECPM);
        }
    }
}
