// Stand-in for AppLovin MAX MaxAdRevenueListener: called once per paid impression.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
