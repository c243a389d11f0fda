/*
 * Process-wide singleton answering debug checks: the test ad config name, read from the SDK's
 * preferences on every call, and the static dev-mode flag.
 */
package com.minovex.adsdk.debug;

import android.app.Application;
import android.text.TextUtils;

import com.minovex.adsdk.AdDebugUtil;
import com.minovex.adsdk.common.SharedPreferencesUtils;
import com.minovex.adsdk.core.config.AdLifecycleManager;

/**
 * Test overrides: a test ad config asset (named in the SDK's preferences under
 * TEST_AD_CONFIG_NAME_KEY) used in place of the bundled one, and the stage server while
 * AdDebugUtil.isDevMode is on. The debug screen sets neither.
 */
public class AdDebugManager {
    public static final String TEST_AD_CONFIG_NAME_KEY = "test_ad_config_name_key";
    private static final AdDebugManager INSTANCE = new AdDebugManager();

    public static AdDebugManager get() {
        return INSTANCE;
    }

    public boolean isTestAdConfig() {
        // True only when the stored name is non-empty.
        return !TextUtils.isEmpty(getTestAdConfigName());
    }

    public String getTestAdConfigName() {
        Application app = AdLifecycleManager.get().getApplication();
        // Empty until AdLifecycleManager.init has stored the application, so no test config
        // applies before SDK init.
        return app == null ? "" : SharedPreferencesUtils.getString(app, TEST_AD_CONFIG_NAME_KEY, "");
    }

    public boolean isDevMode() {
        return AdDebugUtil.isDevMode;
    }
}
