/*
 * Prepares init parameters and decides which activities may update the ad config.
 * validateParameter requires a context and writes device and app values directly into the
 * builder's fields, so the builder holds them only after this call. isActivityAllowed simply
 * inverts AdLifecycleManager's disable list.
 */
package com.minovex.adsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.minovex.adsdk.core.config.AdLifecycleManager;
import com.minovex.adsdk.network.NetworkUtils;

/**
 * Checks and completes the init parameter, and says which activities count as the app's own
 * screens for starting the SDK.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Fills the device and app values the builder has no setters for.
     */
    void validateParameter(AdInitParameter.Builder builder) {
        if (builder.context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        // A package name already on the builder is kept, and only a null or empty one is replaced
        // by the context's package.
        if (TextUtils.isEmpty(builder.packageName)) {
            builder.packageName = NetworkUtils.getAppPackageName(builder.context);
        }
        // Version, country and language are always overwritten, whatever the builder held before.
        builder.versionName = NetworkUtils.getAppVersionName(builder.context);
        builder.versionCode = NetworkUtils.getAppVersionCode(builder.context);
        builder.country = NetworkUtils.getSimCountry(builder.context);
        builder.language = NetworkUtils.getLanguage();
    }

    public boolean isActivityAllowed(Class<? extends Activity> clz) {
        return !AdLifecycleManager.get().isDisableUpdateAdConfigActivity(clz);
    }
}
