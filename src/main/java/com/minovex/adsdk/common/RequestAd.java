/*
 * Holds the fixed ids and type of one request plus a mutable extras map; the strategies put
 * "retryType" into it before calling the adapter.
 */
package com.minovex.adsdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * One load request handed to an adapter.
 */
public class RequestAd {
    private final String adUnitId;
    private final String requestId;
    private final AdType adType;
    /**
     * A HashMap, so putting the same key twice keeps only the last value.
     */
    private final Map<String, Object> extras = new HashMap<>();

    public RequestAd(String adUnitId, String requestId, AdType adType) {
        this.adUnitId = adUnitId;
        this.requestId = requestId;
        this.adType = adType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getRequestId() {
        return requestId;
    }

    public AdType getAdType() {
        return adType;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }
}
