// Stand-in for AppLovin MAX AppLovinSdkConfiguration: what initialize hands its listener.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final AppLovinSdkInitializationConfiguration initConfiguration;

    AppLovinSdkConfiguration(AppLovinSdkInitializationConfiguration initConfiguration) {
        this.initConfiguration = initConfiguration;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{" + initConfiguration + "}";
    }
}
