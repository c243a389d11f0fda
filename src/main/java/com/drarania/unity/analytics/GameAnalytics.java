package com.drarania.unity.analytics;

import android.os.Bundle;

public class GameAnalytics {
    public static void send(String eventName, Bundle data) {
    }

    public static void send(String eventName, Bundle data, int flag) {
    }

    public static void send(String eventName, Bundle data, Double value, int flag) {
    }

    public static void setUserProperty(String key, String value, int flag) {
    }
}
