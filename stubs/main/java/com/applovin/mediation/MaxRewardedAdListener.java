// Stand-in for AppLovin MAX MaxRewardedAdListener: MaxAdListener plus the reward.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
