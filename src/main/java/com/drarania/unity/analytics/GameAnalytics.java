/*
 * Keeps one instance per backend, picks those named by the bits of a flag, and forwards each event
 * or user property to them in turn; the value overload copies the bundle and adds the value before
 * forwarding.
 */
package com.drarania.unity.analytics;

import android.os.Bundle;

import com.dalriren.unity.analytics.IAnalytics;
import com.dalriren.unity.analytics.platform.LocalAppsflyerAnalytics;
import com.dalriren.unity.analytics.platform.LocalFacebookAnalytics;
import com.dalriren.unity.analytics.platform.LocalFirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's analytics hub. Each call names its backends by a bit flag (APPSFLYER | FACEBOOK |
 * FIREBASE); a backend caches what it gets until init installs it.
 */
public class GameAnalytics {
    /**
     * Distinct bits, so flags combine: APPSFLYER | FIREBASE is 5 and selects both, and FACEBOOK |
     * FIREBASE is 6.
     */
    public static final int APPSFLYER = 1;
    public static final int FACEBOOK = 2;
    public static final int FIREBASE = 4;

    private static final LocalAppsflyerAnalytics sAppsflyer = new LocalAppsflyerAnalytics();
    private static final LocalFacebookAnalytics sFacebook = new LocalFacebookAnalytics();
    private static final LocalFirebaseAnalytics sFirebase = new LocalFirebaseAnalytics();

    /**
     * Called by the game once its activity is up (the backends start on UnityPlayer.currentActivity);
     * installs the three backends, which then send what they cached.
     */
    public static void init(String appsflyerDevKey) {
        // The dev key is set before the AppsFlyer backend installs.
        sAppsflyer.setDevKey(appsflyerDevKey);
        sFirebase.install();
        sFacebook.install();
        sAppsflyer.install();
    }

    /** The game's own events go to Firebase. */
    public static void send(String eventName, Bundle data) {
        send(eventName, data, FIREBASE);
    }

    public static void send(String eventName, Bundle data, int flag) {
        for (IAnalytics backend : backends(flag)) {
            backend.sendOrCache(eventName, data);
        }
    }

    /** The SDK's own events (InnerEvent), routed by their flag as the others are. */
    public static void sendInnerEvent(String eventName, Bundle data, int flag) {
        // Takes the same path as send; inner events get no handling of their own.
        send(eventName, data, flag);
    }

    /** The value travels in the event's parameters as "value", since a backend takes a bundle. */
    public static void send(String eventName, Bundle data, Double value, int flag) {
        // Copies the caller's bundle so it stays unchanged; a null value throws when it is unboxed
        // for putDouble.
        Bundle withValue = new Bundle(data);
        withValue.putDouble("value", value);
        send(eventName, withValue, flag);
    }

    public static void setUserProperty(String key, String value, int flag) {
        for (IAnalytics backend : backends(flag)) {
            backend.setUserPropertyOrCache(key, value);
        }
    }

    private static List<IAnalytics> backends(int flag) {
        // Fixed order AppsFlyer, Facebook, Firebase; a flag of 0, or one with only other bits,
        // selects none and the call does nothing.
        List<IAnalytics> chosen = new ArrayList<>(3);
        if ((flag & APPSFLYER) != 0) {
            chosen.add(sAppsflyer);
        }
        if ((flag & FACEBOOK) != 0) {
            chosen.add(sFacebook);
        }
        if ((flag & FIREBASE) != 0) {
            chosen.add(sFirebase);
        }
        return chosen;
    }
}
