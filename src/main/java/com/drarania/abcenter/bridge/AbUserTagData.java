/*
 * One snapshot of the user for a calculation: the fixed id, the first app version and earlier flow
 * domains, plus a gaid that may be set afterwards.
 */
package com.drarania.abcenter.bridge;

import java.util.Map;

/**
 * What the A/B part knows of the user when a config is calculated.
 */
public class AbUserTagData {
    private final String userId;
    private final String firstAppVersion;
    private final Map<String, String> originFlowDomainData;
    private String gaid;

    /**
     * Package-private, so only classes in this package, such as AbUserTagManager, create these
     * from stored values.
     */
    AbUserTagData(String userId, String firstAppVersion, Map<String, String> originFlowDomainData) {
        this.userId = userId;
        this.firstAppVersion = firstAppVersion;
        this.originFlowDomainData = originFlowDomainData;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstAppVersion() {
        return firstAppVersion;
    }

    /**
     * The flow domains the user was put in before.
     */
    public Map<String, String> getOriginFlowDomainData() {
        return originFlowDomainData;
    }

    /**
     * Null until setGaid is called; the boundary check treats null like an empty gaid.
     */
    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }
}
