/*
 * Holds one attached network's app id, platform and ad unit id, built from an AttachNetwork config
 * entry, and offers getters but no setters.
 */
package com.minovex.adsdk.core;

import com.minovex.adsdk.common.Platform;
import com.minovex.adsdk.core.config.model.AttachNetwork;

public class RequestAttachNetworkInfo {



    private String  appId;
    private Platform platform;
    private String adUnitId;


    public RequestAttachNetworkInfo(String appId, Platform platform, String adUnitId) {
        this.appId = appId;
        this.platform = platform;
        this.adUnitId = adUnitId;
    }



    /**
     * Converts the network name with Platform.fromStr; the app id and unit id are passed on as
     * given.
     */
    public static RequestAttachNetworkInfo toRequestAttachNetworkInfo(AttachNetwork attachNetwork) {

        return new RequestAttachNetworkInfo(
                attachNetwork.getAppId(),
                Platform.fromStr(attachNetwork.getNetworkName()),
                attachNetwork.getAdUnitId());
    }


    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAppId() {
        return appId;
    }

    public Platform getPlatform() {
        return platform;
    }
}
