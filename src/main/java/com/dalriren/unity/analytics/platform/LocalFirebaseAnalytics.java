/*
 * Firebase back end for the caching base: install obtains the FirebaseAnalytics instance for the
 * application context of Unity's current activity and turns collection on. Events, user properties
 * and the user id then pass straight to that instance, and each call is logged in verbose mode.
 */
package com.dalriren.unity.analytics.platform;

import android.os.Bundle;

import com.dalriren.unity.analytics.AnalyticsLogger;
import com.dalriren.unity.analytics.IAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class LocalFirebaseAnalytics extends IAnalytics {

    private static final String TAG = "[Analytics]::FIR";

    private FirebaseAnalytics mFirebaseAnalytics;

    public LocalFirebaseAnalytics() {
    }

    @Override
    protected void onInstall() {
        AnalyticsLogger.debug(TAG, "on install");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(UnityPlayer.currentActivity.getApplication().getApplicationContext());
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    @Override
    public void send(String eventName, Bundle data) {
        // mFirebaseAnalytics is null until onInstall, so direct calls need install first; the base
        // class's cached paths handle that ordering.
        mFirebaseAnalytics.logEvent(eventName, data);
        AnalyticsLogger.debug(TAG, String.format(Locale.US, "Event:%s,data:%s", eventName, data));
    }

    @Override
    public void setUserProperty(String key, String value) {
        mFirebaseAnalytics.setUserProperty(key, value);
        AnalyticsLogger.debug(TAG, String.format(Locale.US, "UserProperty:%s,value:%s", key, value));
    }

    @Override
    public void setUserId(String id) {
        mFirebaseAnalytics.setUserId(id);
        AnalyticsLogger.debug(TAG, String.format(Locale.US, "UserId:%s", id));
    }
}
