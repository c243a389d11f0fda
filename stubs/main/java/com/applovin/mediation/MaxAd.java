// Stand-in for AppLovin MAX MaxAd: the ad an event is about, with its revenue.
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getNetworkName();

    /** Revenue of this impression in USD. */
    double getRevenue();
}
