/*
 * Supplies the setup used with MAX mediation: a MaxStrategyFactory for load strategies, the option
 * map passed to SDK start-up, and start-up of the APPLOVINMAX adapter alone. buildConfigMap copies
 * the network config map. It then adds the APS app id when it is non-empty, the APPLOVINMAX ad
 * unit ids and segments, and every splash ad unit id under disable_b2b_ad_unit_ids. MaxInitHelper
 * reads these keys when it starts the SDKs.
 */
package com.minovex.adsdk.core.mediation;

import android.text.TextUtils;
import android.util.Pair;

import com.minovex.adsdk.ad.LoadStrategyFactory;
import com.minovex.adsdk.ad.factory.MaxStrategyFactory;
import com.minovex.adsdk.common.AdType;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.core.AdUnit;
import com.minovex.adsdk.core.DataRepository;
import com.minovex.adsdk.core.PlacementAdUnit;
import com.minovex.adsdk.core.config.model.NetworkConfig;
import com.minovex.adsdk.repository.AdapterRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MaxMediationProvider implements MediationProvider {

    @Override
    public LoadStrategyFactory createStrategyFactory() {
        return new MaxStrategyFactory();
    }

    @Override
    public Map<String, Object> buildConfigMap(NetworkConfig networkConfig) {
        Map<String, Object> configHashMap = networkConfig.toMap();

        String apsAppId =
                DataRepository.get().getAttachPlatformAppId(Platform.APS);
        // An empty or null id leaves apsAppKey out of the map, and MaxInitHelper's APS start-up
        // then returns early.
        if (!TextUtils.isEmpty(apsAppId)) {
            configHashMap.put("apsAppKey", apsAppId);
        }
        Pair<?, ?> allAdUnitIdsAndSegments =
                DataRepository.get().getAllAdUnitIdsAndSegments(Platform.APPLOVINMAX);
        configHashMap.put("allAdUnitIds", allAdUnitIdsAndSegments.first);
        configHashMap.put("allSegments", allAdUnitIdsAndSegments.second);

        List<PlacementAdUnit> splashUnits =
                DataRepository.get().getPlacementAdUnitByType(AdType.SPLASH);

        // For example, two splash placements holding units A and B, then C, give the list [A, B,
        // C].
        List<String> b2bUnitIds = new ArrayList<>();
        for (PlacementAdUnit placementAdUnit : splashUnits) {
            for (AdUnit adUnit : placementAdUnit.getAdUnits()) {
                b2bUnitIds.add(adUnit.getAdUnitId());
            }
        }
        configHashMap.put("disable_b2b_ad_unit_ids", b2bUnitIds);
        return configHashMap;
    }

    @Override
    public void initAdapters() {
        AdapterRepository.get().doInitAdapter(AdapterRepository.get().getLoadAdapter(Platform.APPLOVINMAX));
    }
}
