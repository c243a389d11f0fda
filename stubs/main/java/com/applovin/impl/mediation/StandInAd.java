// Part of the AppLovin MAX stand-in (not an SDK class): the MaxAd, MaxError and MaxReward values the
// stand-in ads report, and posting to the main thread where MAX calls its listeners. Revenue is a
// fixed plausible value per impression for each format (stand-in figures, not real prices).
package com.applovin.impl.mediation;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;

public final class StandInAd implements MaxAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final MaxAdFormat format;

    public StandInAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static MaxError error(int code, String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String toString() {
                return "MaxError{code=" + code + ", message=" + message + "}";
            }
        };
    }

    public static MaxReward reward() {
        return new MaxReward() {
            @Override
            public String getLabel() {
                return "coins";
            }

            @Override
            public int getAmount() {
                return 1;
            }
        };
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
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
        if (format == MaxAdFormat.REWARDED) {
            return 0.02;
        } else if (format == MaxAdFormat.INTERSTITIAL || format == MaxAdFormat.APP_OPEN) {
            return 0.01;
        } else if (format == MaxAdFormat.BANNER) {
            return 0.0005;
        }
        return 0.002;
    }
}
