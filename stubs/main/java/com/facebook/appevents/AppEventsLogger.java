/*
 * Stand-in for Facebook App Events (the SDK reports to Facebook's servers, which can't be reached
 * here): it prints, and keeps in RECORD, a "[stub] Facebook ..." line for each call it is given.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class AppEventsLogger {
    public static final List<String> RECORD = new ArrayList<>();

    public static void record(String line) {
        line = "[stub] Facebook " + line;
        System.out.println(line);
        RECORD.add(line);
    }

    static String text(Bundle bundle) {
        TreeMap<String, Object> map = new TreeMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map.toString();
    }

    public static AppEventsLogger newLogger(Context context) {
        record("newLogger");
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        record("logEvent " + eventName + " " + text(parameters));
    }

    /** The SDK's callback type is not needed: the code passes null. */
    public static void updateUserProperties(Bundle userProperties, Object callback) {
        record("updateUserProperties " + text(userProperties));
    }

    public static void setUserID(String userID) {
        record("setUserID " + userID);
    }
}
