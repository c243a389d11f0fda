/*
 * Fetches a newer config from the server and stores it as the saved config for later local
 * processing; every path that completes returns null. Failures, including the loader's
 * not-modified exception, arrive as thrown exceptions, so a caller learns the outcome from whether
 * the call throws.
 */
package com.minovex.adsdk.core.config.processor;

import com.drarania.abcenter.AbCenterHelper;
import com.drarania.abcenter.bridge.AbUserTagData;
import com.drarania.abcenter.model.AbFullConfig;
import com.minovex.adsdk.AdInitParameter;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.core.config.CheckAdConfig;
import com.minovex.adsdk.core.config.model.AdConfig;
import com.minovex.adsdk.core.config.model.AdConfigResult;
import com.minovex.adsdk.core.config.remote.AdConfigLoader;
import com.minovex.adsdk.utils.ConfigUtils;

import java.util.Map;

public class RemoteConfigProcessor extends AbsConfigProcessor {
    public RemoteConfigProcessor(AdInitParameter initParameter,
            AbCenterHelper abCenterHelper) {
        super(initParameter, abCenterHelper);
    }


    @Override
    public AdConfigResult getAdConfigResult(AbUserTagData abUserTagData)
            throws Throwable {
        // Sent to the server so it can report an unchanged config, and compared below against the
        // fetched config's version.
        long localVersionCode = ConfigUtils.getAdVersionCode();
        AdConfigLoader loader = new AdConfigLoader(getInitParameter());
        String config = loader.requestConfig(localVersionCode, abUserTagData);
        AdConfig adConfig = AdConfig.getFromJson(config);
        CheckAdConfig.checkConfig(adConfig);

        // Only a strictly higher version is saved; for example, local 7 and fetched 7 leaves the
        // file untouched.
        if (adConfig.getVersionCode() > localVersionCode) {
            LogUtil.i(TAG, "calculate remote config abResult");
            AbFullConfig abFullConfig = adConfig.getAbTestParams();
            Map<String, String> flowDomainData = getAbCenterHelper()
                    .calculateFlowDomain(abFullConfig, abUserTagData);
            AdConfigResult adConfigResult = getAdConfigResult(adConfig, abFullConfig,
                    abUserTagData, flowDomainData);
            // Throwing before saveLocalConfig stops a config whose A/B result fails the check from
            // replacing the saved file.
            if (adConfigResult == null) {
                LogUtil.i(TAG, "remote config abResult is wrong, not save config");
                throw new IllegalArgumentException("remote config abResult is wrong, not save config");
            }
            LogUtil.i(TAG, "remote config abResult is right, save config");
            saveLocalConfig(config);
        }
        return null;
    }
}
