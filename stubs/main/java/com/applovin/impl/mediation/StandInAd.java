// Part of the AppLovin MAX stand-in (not an SDK class): the MaxAd and MaxReward values the
// stand-in ads report, and posting to the main thread where MAX calls its listeners. No revenue
// amount and no reward settings are known here, so both are reported as MAX reports them unset.
package com.applovin.impl.mediation;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;

public final class StandInAd implements MaxAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final MaxAdFormat format;

    public StandInAd(MaxAdFormat format) {
        this.format = format;
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static MaxReward reward() {
        return new MaxReward() {
            @Override
            public String getLabel() {
                return "";
            }

            @Override
            public int getAmount() {
                return 0;
            }
        };
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public double getRevenue() {
        return 0;
    }
}
