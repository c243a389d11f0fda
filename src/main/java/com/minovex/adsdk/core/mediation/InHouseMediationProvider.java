/*
 * Supplies the in-house mediation setup: a strategy factory for ad loading, the option map passed
 * to SDK start-up, and adapter start-up. buildConfigMap starts from the network config's own map
 * and adds entries from DataRepository: the APS app id when there is one, the APPLOVINMAX ad unit
 * ids and segments, and the id of every splash ad unit under disable_b2b_ad_unit_ids. These keys
 * are the ones MaxInitHelper reads back. initAdapters starts the APPLOVINMAX adapter and then the
 * PANGLE one.
 */
package com.minovex.adsdk.core.mediation;

import android.text.TextUtils;
import android.util.Pair;

import com.minovex.adsdk.ad.LoadStrategyFactory;
import com.minovex.adsdk.ad.factory.InHouseStrategyFactory;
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

class InHouseMediationProvider implements MediationProvider {

    @Override
    public LoadStrategyFactory createStrategyFactory() {
        return new InHouseStrategyFactory();
    }

    @Override
    public Map<String, Object> buildConfigMap(NetworkConfig networkConfig) {
        Map<String, Object> configHashMap = networkConfig.toMap();
        String apsAppId =
                DataRepository.get().getAttachPlatformAppId(Platform.APS);
        if (!TextUtils.isEmpty(apsAppId)) {
            configHashMap.put("apsAppKey", apsAppId);
        }
        // Both halves of the pair are stored as they are, so the pair itself must not be null or
        // reading first throws.
        Pair<?, ?> allAdUnitIdsAndSegments =
                DataRepository.get().getAllAdUnitIdsAndSegments(Platform.APPLOVINMAX);
        configHashMap.put("allAdUnitIds", allAdUnitIdsAndSegments.first);
        configHashMap.put("allSegments", allAdUnitIdsAndSegments.second);

        List<PlacementAdUnit> splashUnits =
                DataRepository.get().getPlacementAdUnitByType(AdType.SPLASH);

        // Splash ad units are flattened in placement order and duplicates are kept. With no splash
        // placements, an empty list is still stored under the key.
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
        // The APPLOVINMAX adapter is started before PANGLE. Each lookup result goes straight to
        // doInitAdapter.
        AdapterRepository.get().doInitAdapter(AdapterRepository.get().getLoadAdapter(Platform.APPLOVINMAX));
        AdapterRepository.get().doInitAdapter(AdapterRepository.get().getLoadAdapter(Platform.PANGLE));
    }
}
