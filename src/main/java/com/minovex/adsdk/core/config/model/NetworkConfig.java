/*
 * Gson model of one network's init settings, flattened into a fresh map by toMap.
 */
package com.minovex.adsdk.core.config.model;

import java.util.HashMap;
import java.util.Map;

public class NetworkConfig {
    private String appId;
    private String requestNetwork;
    /**
     * Further options handed to the network's init as they are.
     */
    private Map<String, Object> params;

    public String getAppId() {
        return appId;
    }

    public String getRequestNetwork() {
        return requestNetwork;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        // Put after params, so these two keys override same-named entries there; either value may
        // be null.
        map.put("appId", appId);
        map.put("requestNetwork", requestNetwork);
        return map;
    }
}
