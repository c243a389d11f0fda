/*
 * Keeps one process-wide listener and a map of shared properties; sendEvent copies the properties
 * into the caller's bundle and then hands the bundle on.
 */
package com.drarania.abcenter.util;

import android.os.Bundle;

import com.minovex.adsdk.common.IEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the A/B part's and the ad SDK's events to the app's event listener, with the event
 * properties set so far added to each.
 */
public class AbCenterAnalyzeUtil {
    private static volatile IEventListener sEventListener;
    private static final Map<String, String> sEventProperties = new HashMap<>();

    public static void setEventListener(IEventListener listener) {
        sEventListener = listener;
    }

    public static synchronized void setEventProperty(String key, String value) {
        sEventProperties.put(key, value);
    }

    public static void sendEvent(String eventName, Bundle bundle) {
        // Uses the same lock as the static synchronized setEventProperty, so the map does not
        // change while it is copied. Same-named bundle keys are overwritten, and the bundle is
        // changed even when no listener is set.
        synchronized (AbCenterAnalyzeUtil.class) {
            for (Map.Entry<String, String> entry : sEventProperties.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        // Read once into a local, so a concurrent setEventListener(null) cannot clear it between
        // the check and the call.
        IEventListener listener = sEventListener;
        if (listener != null) {
            listener.sendEvent(eventName, bundle);
        }
    }

    public static String getEventLog(String eventName, Bundle bundle) {
        StringBuilder sb = new StringBuilder(eventName).append(" {");
        for (String key : bundle.keySet()) {
            // Example: event "e" with a=1 and b=x gives "e { a=1 b=x }", in the bundle's key
            // order.
            sb.append(' ').append(key).append('=').append(bundle.get(key));
        }
        return sb.append(" }").toString();
    }
}
