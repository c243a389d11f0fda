/*
 * Facebook back end for the caching base: install enables automatic app-event logging and creates
 * a logger for Unity's current activity, which send then uses. User properties accumulate in one
 * Bundle that is pushed whole on each change, and the user id goes to AppEventsLogger.
 */
package com.dalriren.unity.analytics.platform;

import android.app.Activity;
import android.os.Bundle;

import com.dalriren.unity.analytics.AnalyticsLogger;
import com.dalriren.unity.analytics.IAnalytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class LocalFacebookAnalytics extends IAnalytics {

    private static final String TAG = "[Analytics]::FB";

    private AppEventsLogger mLogger;
    /**
     * Grows with every key set; each update resends all properties held so far.
     */
    private Bundle mUserProperty;

    public LocalFacebookAnalytics() {
        mUserProperty = new Bundle();
    }

    @Override
    protected void onInstall() {
        AnalyticsLogger.debug(TAG, "on install");

        Activity activity = UnityPlayer.currentActivity;
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        mLogger = AppEventsLogger.newLogger(activity);
    }

    @Override
    public void send(String eventName, Bundle data) {
        // mLogger exists only after onInstall, which the base class ensures for calls routed
        // through sendOrCache or install.
        mLogger.logEvent(eventName, data);
        AnalyticsLogger.debug(TAG, String.format(Locale.US, "Event:%s,data:%s", eventName, data));
    }

    @Override
    public void setUserProperty(String key, String value) {
        mUserProperty.putString(key, value);
        AppEventsLogger.updateUserProperties(mUserProperty, null);
        AnalyticsLogger.debug(TAG, String.format(Locale.US, "UserProperty:%s,value:%s", key, value));
    }

    @Override
    public void setUserId(String id) {
        AppEventsLogger.setUserID(id);
        AnalyticsLogger.debug(TAG, String.format(Locale.US, "UserId:%s", id));
    }
}
