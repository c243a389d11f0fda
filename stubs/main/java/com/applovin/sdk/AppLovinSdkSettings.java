// Stand-in for AppLovin MAX AppLovinSdkSettings: keeps the settings it is given.
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLovinSdkSettings {
    private final Map<String, String> extraParameters = new HashMap<>();
    private boolean verboseLogging;
    private boolean muted;
    private List<String> initializationAdUnitIds = new ArrayList<>();

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    /**
     * This stub only keeps the flag for toString, while MAX turns on its own verbose logging.
     */
    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setInitializationAdUnitIds(List<String> adUnitIds) {
        this.initializationAdUnitIds = adUnitIds;
    }

    @Override
    public String toString() {
        return "AppLovinSdkSettings{verboseLogging=" + verboseLogging + ", muted=" + muted
                + ", initializationAdUnitIds=" + initializationAdUnitIds
                + ", extraParameters=" + extraParameters + "}";
    }
}
