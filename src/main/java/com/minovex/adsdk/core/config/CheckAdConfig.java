/*
 * Validates a parsed ad configuration and derives from it the AB experiments that apply to every
 * user. Structural checks walk the AB params, the strategies with their plans and option ad units,
 * the network configs and the placement list. They stop at the first violation with an
 * IllegalArgumentException whose message names the field. checkAssetsConfig runs those checks
 * first and then filters the experiments, so the filtering can rely on the lists being present.
 * isStrategyResultError separately tests whether resolved strategies cover each placement with
 * loadable adapters.
 */
package com.minovex.adsdk.core.config;

import android.text.TextUtils;

import com.drarania.abcenter.model.AbExperiment;
import com.drarania.abcenter.model.AbFullConfig;
import com.drarania.abcenter.model.AbParamsBoundary;
import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.core.config.model.AdConfig;
import com.minovex.adsdk.core.config.model.AdConfigResult;
import com.minovex.adsdk.core.config.model.NetworkConfig;
import com.minovex.adsdk.core.config.model.OptionAdUnit;
import com.minovex.adsdk.core.config.model.Plan;
import com.minovex.adsdk.core.config.model.Strategy;
import com.minovex.adsdk.repository.AdapterRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckAdConfig {

    public static final int SDK_INIT_ERROR_CHECK_CONFIG = 0;
    public static final int SDK_INIT_ERROR_PARSE_CONFIG = 1;


    public static AbFullConfig checkAssetsConfig(AdConfig adConfig) {
        checkConfig(adConfig);
        return checkGlobal(adConfig);
    }

    public static void checkConfig(AdConfig adConfig) {
        // The null check comes first because the two later checks dereference adConfig without
        // guarding.
        checkNull(adConfig, "adConfig");
        checkAbConfig(adConfig);
        checkAdConfig(adConfig);
    }


    private static void checkAbConfig(AdConfig adConfig) {

        AbFullConfig abFullConfig = adConfig.getAbTestParams();
        checkNull(abFullConfig, "abTestParams");
        checkListNullOrEmpty(abFullConfig.getExperimentList(), "params");
        checkListNullOrEmpty(abFullConfig.getFlowDomainParams(), "flow_domain_params");

    }


    private static void checkAdConfig(AdConfig adConfig) {
        checkListNullOrEmpty(adConfig.getStrategyList(), "strategyList");

        // Checks run in order and stop at the first failure: a null strategy is reported before
        // its planId, and a failing strategy hides problems in later ones.
        for (Strategy strategy : adConfig.getStrategyList()) {
            checkNull(strategy, "strategy");
            checkStringNullOrEmpty(strategy.getPlanId(), "planId");
            checkListNullOrEmpty(strategy.getStrategyIdList(), "strategyIdList");

            for (String strategyId : strategy.getStrategyIdList()) {
                checkStringNullOrEmpty(strategyId, "strategyId");
            }

            checkNull(strategy.getPlan(), "plan");
            Plan plan = strategy.getPlan();
            checkStringNullOrEmpty(plan.getPlacementName(), "placementName");
            checkStringNullOrEmpty(plan.getPlacementType(), "placementType");
            checkListNullOrEmpty(plan.getOptionAdUnits(), "optionAdUnits");

            for (OptionAdUnit optionAdUnit : plan.getOptionAdUnits()) {
                checkNull(optionAdUnit, "optionAdUnit");
                checkStringNullOrEmpty(optionAdUnit.getAdType(), "adType");
                checkStringNullOrEmpty(optionAdUnit.getAdUnitId(), "adUnitId");
                checkStringNullOrEmpty(optionAdUnit.getGroupName(), "groupName");
                checkStringNullOrEmpty(optionAdUnit.getIdType(), "idType");
                // Priority and price must be strictly positive, so 0 is rejected the same as a
                // negative value.
                checkInt(optionAdUnit.getPriority(), "priority");
                checkStringNullOrEmpty(optionAdUnit.getRequestNetwork(), "requestNetwork");
                checkDouble(optionAdUnit.getPrice(), "price");
            }
        }

        checkListNullOrEmpty(adConfig.getNetworkConfigList(), "networkConfig");

        for (NetworkConfig networkConfig : adConfig.getNetworkConfigList()) {
            checkNull(networkConfig, "networkConfig");
            checkStringNullOrEmpty(networkConfig.getAppId(), "appId");
            checkStringNullOrEmpty(networkConfig.getRequestNetwork(), "requestNetwork");
        }

        checkListNullOrEmpty(adConfig.getPlacementList(), "placementList");
        for (String placement : adConfig.getPlacementList()) {
            checkStringNullOrEmpty(placement, "placement");
        }
    }


    /**
     * Keeps only experiments without any boundary restriction other than the "normal" flow domain,
     * and requires such an experiment for every placement.
     */
    private static AbFullConfig checkGlobal(AdConfig adConfig) {
        // Only key and boundary are read per experiment; entries with a null experiment, an empty
        // key or a null boundary are skipped rather than rejected.
        AbFullConfig assetsAbTest = adConfig.getAbTestParams();
        List<AbExperiment> globalList = new ArrayList<>();
        Set<String> keySet = new HashSet<>();
        for (AbExperiment abExperiment : assetsAbTest.getExperimentList()) {
            if (abExperiment == null || TextUtils.isEmpty(abExperiment.getKey())) {
                continue;
            }
            AbParamsBoundary boundary = abExperiment.getBoundary();
            if (boundary == null) {
                continue;
            }
            // A boundary counts as unrestricted only if every targeting list is empty,
            // hasAdIdentify is empty or "all" in any case, createDt is at most 0, and
            // firstAppVersionNum does not parse to a positive number. An experiment with countries
            // ["US"] is dropped, while one whose first app version is "abc" is kept because
            // string2Long gives 0. The flow-domain list must also be non-empty.
            if (isListValid(boundary.getCountries())
                    || !(TextUtils.isEmpty(boundary.getHasAdIdentify()) || "all".equalsIgnoreCase(boundary.getHasAdIdentify()))
                    || isListValid(boundary.getDeviceCategory())
                    || isListValid(boundary.getMediaSource())
                    || isListValid(boundary.getCampaignId())

                    || isListValid(boundary.getLivingDaysRange())
                    || isListValid(boundary.getOsVersionRange())
                    || isListValid(boundary.getDeviceRamTypeRange())
                    || isListValid(boundary.getDeviceResolutionType())
                    || boundary.getCreateDt() > 0
                    || isListValid(boundary.getUserTags())
                    || string2Long(boundary.getFirstAppVersionNum()) > 0
                    || !isListValid(boundary.getFlowDomains())) {
                continue;
            }

            // At least one mo_flow_domain entry must list "normal": flow domains [{mo_flow_domain:
            // [normal, vip]}] pass, while [{mo_flow_domain: [vip]}] or only other tags leave the
            // flag true and skip the experiment.
            boolean lacksNormalFlowDomain = true;
            for (AbParamsBoundary.AbFlowDomain abFlowDomain : boundary.getFlowDomains()) {
                if (abFlowDomain == null) {
                    continue;
                }
                if ("mo_flow_domain".equals(abFlowDomain.getDomainTag()) && isListValid(abFlowDomain.getDomainTagValue())) {
                    if (abFlowDomain.getDomainTagValue().contains("normal")) {
                        lacksNormalFlowDomain = false;
                        break;

                    }
                }
            }
            if (lacksNormalFlowDomain) {
                continue;
            }
            globalList.add(abExperiment);
            // Several experiments may share a key; the set only records that some global
            // experiment exists for it, while the list keeps all of them.
            keySet.add(abExperiment.getKey());
        }

        // With placements ["p1", "p2"] and global keys {"p1"}, this throws for p2.
        for (String placement : adConfig.getPlacementList()) {
            if (!keySet.contains(placement)) {
                throw new IllegalArgumentException("placement = " + placement + " , not have global experiment");
            }
        }

        // Only the version code, the layers and the filtered experiment list are set on the new
        // config.
        AbFullConfig adGlobalConfig = new AbFullConfig();
        adGlobalConfig.setVersionCode(assetsAbTest.getVersionCode());
        adGlobalConfig.setLayers(assetsAbTest.getLayers());
        adGlobalConfig.setParams(globalList);

        return adGlobalConfig;
    }


    private static long string2Long(String string) {
        try {
            // Any parse failure, including a null or non-numeric string, yields 0, which the
            // boundary test treats as no version restriction.
            return Long.parseLong(string);
        } catch (Throwable throwable) {
            return 0L;
        }
    }


    public static boolean isListValid(List<? extends Object> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isStrategyResultError(AdConfig adConfig, Map<String, AdConfigResult.StrategyResult> strategyResultMap) {
        // A true result means the strategies are unusable: a null map, a placement with no entry,
        // or any option ad unit whose network adapter cannot be obtained by reflection.
        if (strategyResultMap == null) {
            return true;
        }
        for (String pid : adConfig.getPlacementList()) {
            AdConfigResult.StrategyResult strategyResult = strategyResultMap.get(pid);
            if (strategyResult == null) {
                return true;
            }
            // Returns on the first missing adapter, so later units and placements are not
            // examined.
            for (OptionAdUnit optionAdUnit : strategyResult.getPlan().getOptionAdUnits()) {
                Platform platform = Platform.fromStr(optionAdUnit.getRequestNetwork());
                if (AdapterRepository.get().reflectAdapterInstance(platform) == null) {
                    return true;
                }
            }
        }
        return false;
    }


    private static void checkDouble(double value, String message) {
        if (value <= 0) {
            throw new IllegalArgumentException(message + " is <= 0");
        }
    }


    private static void checkInt(int value, String message) {
        if (value <= 0) {
            throw new IllegalArgumentException(message + " is <= 0");
        }
    }


    /**
     * Shared by all list checks; the message gets " is null or empty" appended, so a missing
     * strategy list reads "strategyList is null or empty".
     */
    private static void checkListNullOrEmpty(List<?> list, String message) {
        if (list == null || list.isEmpty()) {
            throw new IllegalArgumentException(message + " is null or empty");
        }
    }

    private static void checkNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message + " is null");
        }
    }

    private static void checkStringNullOrEmpty(String string, String message) {
        // TextUtils.isEmpty treats null and "" alike, so a whitespace-only string passes.
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(message + " is null or empty");
        }
    }


}
