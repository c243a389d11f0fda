/*
 * Turns the single event grt_30_adsvalue_500 into a fb_mobile_purchase event sent only to
 * GameAnalytics.FACEBOOK, with its value and currency; every other event is ignored.
 */
package com.minovex.unity.event;

import android.content.Context;
import android.os.Bundle;

import com.drarania.unity.analytics.GameAnalytics;

public class FBPurchaseAdapter {
    private static final String GRT_30_ADSVALUE_500 = "grt_30_adsvalue_500";
    public static void SendEvent(Context context, String eventName, Bundle bundle){
        // eventName must be non-null since equals is called on it; SDKEventListener checks this
        // first.
        if(eventName.equals(GRT_30_ADSVALUE_500) == false){
            return;
        }
        // Working on a copy keeps the added fb_currency key out of the caller's bundle.
        Bundle copy = new Bundle();
        copy.putAll(bundle);
        String currency = copy.getString("currency", "");
        // Missing keys fall back to an empty currency and a value of 0.0.
        double value = copy.getDouble("value", 0.0d);
        copy.putString("fb_currency", currency);
        GameAnalytics.send("fb_mobile_purchase", copy, value, GameAnalytics.FACEBOOK);
    }
}
