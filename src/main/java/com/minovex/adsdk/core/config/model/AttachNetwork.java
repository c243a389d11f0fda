/*
 * Gson model of one extra network on an ad unit: its app id, network name and its own ad unit id;
 * it is read-only after parsing.
 */
package com.minovex.adsdk.core.config.model;

/**
 * Another network serving an ad unit through the main one (e.g. APS under MAX).
 */
public class AttachNetwork {
    private String appId;
    private String networkName;
    private String adUnitId;

    public String getAppId() {
        return appId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
