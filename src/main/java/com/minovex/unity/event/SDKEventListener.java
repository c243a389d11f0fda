/*
 * Routes every analytics event from the ad SDK: the purchase adapter sees each one first, then
 * events prefixed grt_ go to AppsFlyer, Facebook and Firebase and all others only to Firebase.
 */
package com.minovex.unity.event;

import android.content.Context;
import android.os.Bundle;

import com.minovex.adsdk.unity.IAnalyzeListener;
import com.drarania.unity.analytics.GameAnalytics;

public class SDKEventListener implements IAnalyzeListener {

    @Override
    public void sendEvent(Context context, String event, Bundle data) {
        if(event == null){
            return;
        }

        // Sends only for grt_30_adsvalue_500, which therefore reaches Facebook twice: as a
        // purchase here and by its own name below.
        FBPurchaseAdapter.SendEvent(context, event, data);

        if (event.startsWith("grt_")) {
            GameAnalytics.send(event, data, GameAnalytics.APPSFLYER | GameAnalytics.FACEBOOK | GameAnalytics.FIREBASE);
        } else {
            GameAnalytics.send(event, data, GameAnalytics.FIREBASE);
        }
    }
}
