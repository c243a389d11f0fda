/*
 * Process-wide singleton that picks the mediation provider from the config's mediation string. It
 * hands out that provider's strategy factory, adapter init and network init options. Call
 * initAdMediation first: the factory is built lazily from whichever provider is current at first
 * use, and is dropped whenever the provider changes.
 */
package com.minovex.adsdk.core.mediation;

import com.minovex.adsdk.ad.LoadStrategyFactory;
import com.minovex.adsdk.core.config.model.NetworkConfig;

import java.util.Map;

/**
 * The mediation the config names ("max", or "inhouse"); MAX when it names none.
 */
public class MediationManager {
    private static final MediationManager INSTANCE = new MediationManager();
    public static final String MEDIATION_MAX = "max";
    public static final String MEDIATION_IN_HOUSE = "inhouse";

    private volatile String mMediationName = MEDIATION_MAX;
    private volatile MediationProvider mProvider = new MaxMediationProvider();
    private LoadStrategyFactory mStrategyFactory;

    public static MediationManager get() {
        return INSTANCE;
    }

    public synchronized void initAdMediation(String mediation) {
        // Case-insensitive, so "InHouse" picks in-house; null or any other value falls back to
        // MAX.
        if (MEDIATION_IN_HOUSE.equalsIgnoreCase(mediation)) {
            mMediationName = MEDIATION_IN_HOUSE;
            mProvider = new InHouseMediationProvider();
        } else {
            mMediationName = MEDIATION_MAX;
            mProvider = new MaxMediationProvider();
        }
        // Dropped so the next getStrategyFactory builds a factory from the new provider instead of
        // keeping the old one.
        mStrategyFactory = null;
    }

    public void initMediationAdapter() {
        mProvider.initAdapters();
    }

    public String getMediationName() {
        return mMediationName;
    }

    public synchronized LoadStrategyFactory getStrategyFactory() {
        if (mStrategyFactory == null) {
            mStrategyFactory = mProvider.createStrategyFactory();
        }
        return mStrategyFactory;
    }

    /**
     * The init options for a network of the config (MaxInitHelper reads them).
     */
    public Map<String, Object> buildConfigMap(NetworkConfig networkConfig) {
        return mProvider.buildConfigMap(networkConfig);
    }
}
