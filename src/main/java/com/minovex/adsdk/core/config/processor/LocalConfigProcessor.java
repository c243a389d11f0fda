/*
 * Chooses between the bundled asset config and the previously saved config, and returns the A/B
 * result of the chosen one. The asset config must exist. The saved one is used only when it is
 * present, is not older by versionCode, and has an A/B result that passes the check. Otherwise the
 * asset fallback chain in the base class decides.
 */
package com.minovex.adsdk.core.config.processor;

import android.text.TextUtils;

import com.drarania.abcenter.AbCenterHelper;
import com.drarania.abcenter.bridge.AbUserTagData;
import com.drarania.abcenter.model.AbFullConfig;
import com.minovex.adsdk.AdInitParameter;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.core.config.model.AdConfig;
import com.minovex.adsdk.core.config.model.AdConfigResult;

import java.util.Map;

public class LocalConfigProcessor extends AbsConfigProcessor {

    public LocalConfigProcessor(AdInitParameter initParameter,
            AbCenterHelper abCenterHelper) {
        super(initParameter, abCenterHelper);
    }


    @Override
    public AdConfigResult getAdConfigResult(AbUserTagData abUserTagData) {

        String defaultConfig = getAssetsConfig();
        // Without the bundled config no fallback is left, so this throws instead of returning
        // null.
        if (TextUtils.isEmpty(defaultConfig)) {
            throw new IllegalArgumentException("defaultConfigFile is null or empty");
        }
        String localConfig = getLocalConfig();
        if (TextUtils.isEmpty(localConfig)) {
            return getAssetsAdConfigResult(abUserTagData, defaultConfig);
        }
        long assetsVersion = getVersionCode(defaultConfig);
        long localVersion = getVersionCode(localConfig);

        // check version
        if (assetsVersion > localVersion) {
            return getAssetsAdConfigResult(abUserTagData, defaultConfig);
        }
        LogUtil.i(TAG, "use local config, calculate local config abResult");
        AdConfig localAdConfig = AdConfig.getFromJson(localConfig);

        AbFullConfig abFullConfig = localAdConfig.getAbTestParams();

        Map<String, String> flowDomainData = getAbCenterHelper().calculateFlowDomain(abFullConfig, abUserTagData);

        AdConfigResult localAbConfigResult = getAdConfigResult(localAdConfig, abFullConfig,
                abUserTagData, flowDomainData);
        if (localAbConfigResult != null) {
            LogUtil.i(TAG, "local config abResult is right, use abResult");
            return localAbConfigResult;
        }
        LogUtil.i(TAG, "local config abResult is wrong, calculate assets config abResult");
        return getAssetsAdConfigResult(abUserTagData, defaultConfig);
    }
}
