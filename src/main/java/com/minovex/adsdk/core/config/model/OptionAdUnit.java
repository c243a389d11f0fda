/*
 * Gson model of one ad unit entry in a plan, read-only after parsing. Absent JSON fields keep Java
 * defaults, so priority and price read 0, and the strings, segment and attached-network list read
 * null.
 */
package com.minovex.adsdk.core.config.model;

import java.util.List;

public class OptionAdUnit {
    private String adType;
    private String adUnitId;
    private String groupName;
    private String idType;
    private int priority;
    private String requestNetwork;
    private double price;
    private String retryType;
    /**
     * Null, not an empty list, when the entry lists no attached networks.
     */
    private List<AttachNetwork> attachNetwork;
    private Segment segment;

    public String getAdType() {
        return adType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIdType() {
        return idType;
    }

    public int getPriority() {
        return priority;
    }

    public String getRequestNetwork() {
        return requestNetwork;
    }

    public double getPrice() {
        return price;
    }

    public String getRetryType() {
        return retryType;
    }

    public List<AttachNetwork> getAttachNetwork() {
        return attachNetwork;
    }

    public Segment getSegment() {
        return segment;
    }
}
