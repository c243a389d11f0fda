package com.drarania.grt.util;

import android.os.Bundle;

import com.drarania.unity.analytics.GameAnalytics;

/** GRT's events to the game's analytics. */
public class StatsUtils {

    public static void statsConfigError(String code, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("msg", msg);
        sendEvent("grt_config_error", bundle);
    }

    public static void sendEvent(String event, Bundle bundle) {
        LogUtil.log("GRT_Stats", event + " " + bundle);
        GameAnalytics.send(event, bundle, 7);
    }
}
