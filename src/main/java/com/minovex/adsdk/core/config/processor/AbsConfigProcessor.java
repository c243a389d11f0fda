/*
 * Shared base for ad config processors: it reads config text from the bundled asset or from a
 * saved file under the app's files directory, and turns a parsed AdConfig into an AdConfigResult.
 * AbCenterHelper computes the A/B outcome, getStrategyResultMap maps each granularity's chosen
 * strategy id to its plan, and CheckAdConfig decides whether that mapping is usable. A rejected
 * mapping yields null, which getAssetsAdConfigResult uses to step through its fallbacks.
 */
package com.minovex.adsdk.core.config.processor;

import com.drarania.abcenter.AbCenterHelper;
import com.drarania.abcenter.bridge.AbUserTagData;
import com.drarania.abcenter.model.AbFinalData;
import com.drarania.abcenter.model.AbFullConfig;
import com.minovex.adsdk.AdInitParameter;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.core.config.CheckAdConfig;
import com.minovex.adsdk.core.config.model.AdConfig;
import com.minovex.adsdk.core.config.model.AdConfigResult;
import com.minovex.adsdk.core.config.model.AdConfigResult.StrategyResult;
import com.minovex.adsdk.core.config.model.Strategy;
import com.minovex.adsdk.debug.AdDebugManager;
import com.minovex.adsdk.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbsConfigProcessor implements IConfigProcessor {
    public final String TAG = "ADSDK_ConfigProcessor";
    public static final String AD_FLOW_DOMAIN_TAG = "mo_flow_domain";
    public static final String AD_FLOW_DOMAIN_VALUE_NORMAL = "normal";
    /**
     * Appended to the files directory path; saveLocalConfig and getLocalConfig both go through
     * getLocalFile, so they read and write this one file.
     */
    private final String mConfigPathSuffix = "/learnings_ad_config/v5.4/ad_config.json";
    private final AdInitParameter mInitParameter;
    private final AbCenterHelper mAbCenterHelper;

    public AbsConfigProcessor(AdInitParameter initParameter,
            AbCenterHelper abCenterHelper) {
        this.mInitParameter = initParameter;
        this.mAbCenterHelper = abCenterHelper;
    }

    public AbCenterHelper getAbCenterHelper() {
        return mAbCenterHelper;
    }

    public AdInitParameter getInitParameter() {
        return mInitParameter;
    }

    /**
     * Uses the same flow-domain map both for the A/B calculation and for the tags stored in the
     * result.
     */
    protected AdConfigResult getAdConfigResult(AdConfig adConfig, AbFullConfig abFullConfig,
            AbUserTagData abUserTagData, Map<String, String> tagFlowDomainData) {
        return this.getAdConfigResult(adConfig, abFullConfig, abUserTagData, tagFlowDomainData,
                tagFlowDomainData);
    }

    /**
     * Returns null when CheckAdConfig rejects the strategy mapping, so callers treat null as a
     * signal to try the next config. The first map only drives calculateAbResult; the second is
     * what AdConfigResult.generate records, so a caller can compute with a forced domain while
     * keeping the user's real domains in the result.
     */
    protected AdConfigResult getAdConfigResult(AdConfig adConfig, AbFullConfig abFullConfig,
            AbUserTagData abUserTagData, Map<String, String> calculateFlowDomainData,
            Map<String, String> tagFlowDomainData) {
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "calculateFlowDomainData: " + calculateFlowDomainData);
            LogUtil.i(TAG, "tagFlowDomainData: " + tagFlowDomainData);
        }

        AbFinalData abData = this.mAbCenterHelper.calculateAbResult(abFullConfig, abUserTagData,
                calculateFlowDomainData);
        if (LogUtil.isShowLog()) {
            LogUtil.i(TAG, "abResult: " + abData.toJson());
        }
        Map<String, StrategyResult> strategyResultMap = getStrategyResultMap(abData, adConfig);
        if (CheckAdConfig.isStrategyResultError(adConfig, strategyResultMap)) {
            LogUtil.i(TAG, "abResult is wrong, just return");
            return null;
        }
        return AdConfigResult.generate(adConfig, abData, strategyResultMap, tagFlowDomainData);
    }

    /**
     * Builds a map from granularity to StrategyResult out of the A/B data, returning null when
     * that data is null or empty. Each value is cast to String as a strategy id, and ids with no
     * matching Strategy in the config are skipped, so the map can be smaller than the A/B data or
     * even empty.
     */
    protected Map<String, StrategyResult> getStrategyResultMap(AbFinalData abResult,
            AdConfig config) {
        Map<String, Object> finalData = abResult.getData();
        if (finalData == null || finalData.isEmpty()) {
            return null;
        }
        Map<String, StrategyResult> strategyResultMap = new HashMap<>();
        for (String granularity : finalData.keySet()) {
            String id = (String) finalData.get(granularity);
            Strategy strategy = config.getStrategyById(id);
            if (strategy == null) {
                continue;
            }
            StrategyResult strategyResult = new StrategyResult();
            strategyResult.setStrategyId(id);
            strategyResult.setPlan(strategy.getPlan());
            strategyResult.setPlanId(strategy.getPlanId());
            strategyResultMap.put(granularity, strategyResult);
        }
        return strategyResultMap;
    }


    protected void saveLocalConfig(String data) {
        FileUtils.saveLocalFile(getLocalFile(), data);
    }

    /**
     * A missing versionCode gives 0 through optLong, and unparsable JSON also gives 0, so such a
     * config compares as the oldest.
     */
    protected long getVersionCode(String configJson) {
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            return jsonObject.optLong("versionCode");
        } catch (Throwable e) {
            return 0;
        }
    }

    protected String getLocalConfig() {
        return FileUtils.readLocalFileContent(getLocalFile());
    }

    /**
     * In test-config debug mode the asset name from AdDebugManager replaces the default file name
     * from the init parameters.
     */
    protected String getAssetsConfig() {
        String configFile = mInitParameter.getDefaultConfigFileName();
        if (AdDebugManager.get().isTestAdConfig()) {
            configFile = AdDebugManager.get().getTestAdConfigName();
        }
        return FileUtils.readAssetFileContent(mInitParameter.getContext(), configFile);
    }

    public File getLocalFile() {
        return new File(
                mInitParameter.getContext().getFilesDir() + mConfigPathSuffix);
    }

    /**
     * Tries in a fixed order. The checked config under the forced normal domain must succeed
     * first, or this throws even if a later try would work. Next come the config's own A/B params
     * with the user's real domains, then those params under the normal domain, and finally the
     * first, normal global result. Every try tags the result with the user's real domains.
     */
    protected AdConfigResult getAssetsAdConfigResult(AbUserTagData abUserTagData,
            String configs) {
        LogUtil.i(TAG, "use assets config");
        AdConfig assetsAdConfig = AdConfig.getFromJson(configs);
        // The config returned by checkAssetsConfig is used only for the normal global try; the
        // other tries use the config's own getAbTestParams.
        AbFullConfig assetsAbFullConfig = CheckAdConfig.checkAssetsConfig(assetsAdConfig);
        AbFullConfig abFullConfig = assetsAdConfig.getAbTestParams();

        Map<String, String> flowDomainData = mAbCenterHelper
                .calculateFlowDomain(abFullConfig, abUserTagData);

        LogUtil.i(TAG, "calculate assets config normal global abResult");
        // A single-entry map that forces the flow domain tag to the normal value; it replaces the
        // user's computed domains in the calculation only.
        Map<String, String> flowDomainDataNormal = new HashMap<>();
        flowDomainDataNormal.put(AD_FLOW_DOMAIN_TAG, AD_FLOW_DOMAIN_VALUE_NORMAL);

        // calculate normal flow abResult
        AdConfigResult normalGlobalAbConfigResult = getAdConfigResult(
                assetsAdConfig, assetsAbFullConfig, abUserTagData, flowDomainDataNormal,
                flowDomainData);
        if (normalGlobalAbConfigResult == null) {
            LogUtil.i(TAG, "assets config normal global abResult is wrong, just return");
            throw new IllegalArgumentException("assets config normal global abResult is wrong");
        }

        LogUtil.i(TAG, "calculate assets config abResult");
        // calculate abFullConfig config abResult
        AdConfigResult assetsAdConfigResult = getAdConfigResult(
                assetsAdConfig, abFullConfig, abUserTagData, flowDomainData);
        if (assetsAdConfigResult != null) {
            LogUtil.i(TAG, "assets config abResult is right, use abResult");
            return assetsAdConfigResult;
        }

        LogUtil.i(TAG, "assets config abResult is wrong, calculate assets normal config abResult");
        // calculate normal flow config abResult
        AdConfigResult assetsNormalAdConfigResult = getAdConfigResult(
                assetsAdConfig, abFullConfig, abUserTagData, flowDomainDataNormal,
                flowDomainData);
        if (assetsNormalAdConfigResult != null) {
            LogUtil.i(TAG, "assets config normal abResult is right, use abResult");
            return assetsNormalAdConfigResult;
        }

        LogUtil.i(TAG, "assets config normal abResult is wrong, use normal global abResult");

        return normalGlobalAbConfigResult;
    }
}
