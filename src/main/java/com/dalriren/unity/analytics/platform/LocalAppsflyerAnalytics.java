/*
 * AppsFlyer back end for the caching base: install initializes the AppsFlyer SDK with the dev key
 * and starts tracking on Unity's current activity. User properties are kept locally and merged
 * into every tracked event rather than sent on their own, while the user id goes to AppsFlyer as
 * the customer user id. As conversion listener, it copies selected attribution fields into user
 * properties through GameAnalytics with the FIREBASE target.
 */
package com.dalriren.unity.analytics.platform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dalriren.unity.analytics.AnalyticsLogger;
import com.drarania.unity.analytics.GameAnalytics;
import com.dalriren.unity.analytics.IAnalytics;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LocalAppsflyerAnalytics extends IAnalytics implements AppsFlyerConversionListener {

    private static final String TAG = "[Analytics]::AF";

    private Activity mContext;
    /**
     * Accumulates every property set and is never cleared, so each value rides along on all later
     * events.
     */
    private Map<String, String> mUserProperty;

    /**
     * Must be set before install, since onInstall passes it to init.
     */
    private String mDevkey;
    private String mAppId;
    private boolean mDebug;

    public LocalAppsflyerAnalytics() {
        mUserProperty = new HashMap<>(32);
    }

    public void setDebug(boolean enabled) {
        mDebug = enabled;
    }

    public void setDevKey(String key){
        mDevkey = key;
    }

    public void setAppId(String appId){
        mAppId = appId;
    }

    @Override
    protected void onInstall() {
        AnalyticsLogger.debug(TAG, "on install");

        // Kept for trackEvent in send; onInstall needs UnityPlayer.currentActivity to be non-null.
        mContext = UnityPlayer.currentActivity;

        Activity activity = UnityPlayer.currentActivity;
        Application application = activity.getApplication();

        // The listener is this object, so conversion results arrive in onConversionDataSuccess and
        // the other callbacks below.
        AppsFlyerLib.getInstance().init(mDevkey, this, application.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(activity);
        AppsFlyerLib.getInstance().setDebugLog(mDebug);
    }

    /**
     * Copies each bundle key with its raw value into a map sized to the key count.
     */
    private Map<String, Object> bundleToMap(Bundle bundle) {
        Set<String> keys = bundle.keySet();
        Map<String, Object> map = new HashMap<>(keys.size());
        for (String key : keys) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    @Override
    public void send(String eventName, Bundle data) {
        Map<String, Object> map = bundleToMap(data);
        // Added after the event data, so a property wins on a shared key: data {level: 3} with
        // property level="gold" sends level="gold".
        map.putAll(mUserProperty);
        AppsFlyerLib.getInstance().trackEvent(mContext, eventName, map);
        AnalyticsLogger.debug(TAG, String.format(Locale.US, "Event:%s,data:%s", eventName, map));
    }

    @Override
    public void setUserProperty(String key, String value) {
        mUserProperty.put(key, value);
        AnalyticsLogger.debug(TAG, String.format(Locale.US, "UserProperty:%s,value:%s", key, value));
    }

    @Override
    public void setUserId(String id) {
        AppsFlyerLib.getInstance().setCustomerUserId(id);
        AnalyticsLogger.debug(TAG, String.format(Locale.US, "UserId:%s", id));
    }

    /**
     * A missing key gives "unknown"; a key present with a null value gives the string "null"
     * through String.valueOf.
     */
    private String getOrDefault(Map<String, Object> data, String key){
        if(data.containsKey(key)){
            return String.valueOf(data.get(key));
        }
        return "unknown";
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        Log.d(TAG, "onConversionDataSuccess");

        // Each listed attribution field is forwarded as a user property of the same name, tagged
        // with GameAnalytics.FIREBASE.
        GameAnalytics.setUserProperty("af_status",getOrDefault(conversionData,"af_status"),GameAnalytics.FIREBASE);
        GameAnalytics.setUserProperty("af_status",getOrDefault(conversionData,"af_status"),GameAnalytics.FIREBASE);
        GameAnalytics.setUserProperty("media_source",getOrDefault(conversionData,"media_source"),GameAnalytics.FIREBASE);
        GameAnalytics.setUserProperty("campaign",getOrDefault(conversionData,"campaign"),GameAnalytics.FIREBASE);
        GameAnalytics.setUserProperty("campaign_id",getOrDefault(conversionData,"campaign_id"),GameAnalytics.FIREBASE);
        GameAnalytics.setUserProperty("ad_id",getOrDefault(conversionData,"ad_id"),GameAnalytics.FIREBASE);
        GameAnalytics.setUserProperty("adset_id",getOrDefault(conversionData,"adset_id"),GameAnalytics.FIREBASE);
        GameAnalytics.setUserProperty("cost_cents_USD",getOrDefault(conversionData,"cost_cents_USD"),GameAnalytics.FIREBASE);
        GameAnalytics.setUserProperty("af_channel",getOrDefault(conversionData,"af_channel"),GameAnalytics.FIREBASE);
        GameAnalytics.setUserProperty("site_id",getOrDefault(conversionData,"site_id"),GameAnalytics.FIREBASE);
    }

    /**
     * The remaining callbacks only log that they fired; their data is not used.
     */
    @Override
    public void onConversionDataFail(String errorMessage) {
        Log.d(TAG, "onConversionDataFail");
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        Log.d(TAG, "onAppOpenAttribution");
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        Log.d(TAG, "onAttributionFailure");
    }
}
