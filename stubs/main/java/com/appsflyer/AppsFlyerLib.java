/*
 * Stand-in for the AppsFlyer SDK (it reports to AppsFlyer's servers, which can't be reached here):
 * it prints, and keeps in RECORD, a "[stub] AppsFlyer ..." line for each call it is given.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    public static final List<String> RECORD = new ArrayList<>();
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** The listener given to init; a test reports attribution to it, as AppsFlyer would. */
    public AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    private static void record(String line) {
        line = "[stub] AppsFlyer " + line;
        System.out.println(line);
        RECORD.add(line);
    }

    /**
     * This stub keeps the listener but never calls it; AppsFlyer calls it with attribution data
     * after tracking starts.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        record("init " + devKey);
        return this;
    }

    public void startTracking(Activity activity) {
        record("startTracking");
    }

    public void setDebugLog(boolean enabled) {
        record("setDebugLog " + enabled);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        record("trackEvent " + eventName + " " + new TreeMap<>(eventValues));
    }

    public void setCustomerUserId(String id) {
        record("setCustomerUserId " + id);
    }
}
