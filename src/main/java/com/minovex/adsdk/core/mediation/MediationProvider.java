/*
 * Package-private contract each mediation implements; MediationManager holds one and delegates
 * factory creation, network options and adapter init to it.
 */
package com.minovex.adsdk.core.mediation;

import com.minovex.adsdk.ad.LoadStrategyFactory;
import com.minovex.adsdk.core.config.model.NetworkConfig;

import java.util.Map;

/**
 * A mediation: its load strategies, the init options of its networks and its adapters' init.
 */
interface MediationProvider {
    LoadStrategyFactory createStrategyFactory();

    Map<String, Object> buildConfigMap(NetworkConfig networkConfig);

    void initAdapters();
}
