/*
 * A value holder for an ad unit id, a network name and a revenue, with getters and a readable
 * toString.
 */
package com.minovex.adsdk;

/**
 * What is known of a filled ad: its unit, network and revenue.
 */
public class AdFilledData {
    /**
     * Package-private fields, so code in com.minovex.adsdk can fill them after the no-arg
     * constructor, which leaves null and 0.
     */
    String adUnitId;
    String networkName;
    double revenue;

    public AdFilledData() {
    }

    public AdFilledData(String adUnitId, String networkName, double revenue) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "AdFilledData{adUnitId=" + adUnitId + ", networkName=" + networkName + ", revenue=" + revenue + '}';
    }
}
