/*
 * Stand-in for Firebase Analytics (not served as a plain jar, and it reports to Google's servers):
 * it prints, and keeps in RECORD, a "[stub] Firebase ..." line for each call it is given.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FirebaseAnalytics {
    public static final List<String> RECORD = new ArrayList<>();
    private static FirebaseAnalytics sInstance;

    private static void record(String line) {
        line = "[stub] Firebase " + line;
        System.out.println(line);
        RECORD.add(line);
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        record("setAnalyticsCollectionEnabled " + enabled);
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> map = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                map.put(key, params.get(key));
            }
        }
        record("logEvent " + name + " " + map);
    }

    public void setUserProperty(String name, String value) {
        record("setUserProperty " + name + " " + value);
    }

    public void setUserId(String id) {
        record("setUserId " + id);
    }
}
