/*
 * Collects event parameters in one shared static map and reports them as a named event through the
 * AppsFlyer SDK, using Unity's current activity. Events take one of two routes: beginEvent, then
 * append calls, then send; or sendJson, which parses a delimited payload in a single call. Both
 * routes fill and clear the same map, so sendJson must not run between beginEvent and send.
 */
package com.dalriren.afpatcher;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class AFPatcher {
    private static AppsFlyerLib af = AppsFlyerLib.getInstance();
    private static final String EMPTY = "";
    private static final String SPLITTER = ";\n";
    /**
     * An empty name means no event has begun, and append and send then do nothing.
     */
    private static String mName = EMPTY;
    private static Map<String, Object> mEventDict;

    static {
        mEventDict = new HashMap<String, Object>();
    }

    public static void beginEvent(String name) {
        // Starting a new event discards any entries that were never sent.
        mName = name;
        mEventDict.clear();
    }

    public static void append(String key, String val) {
        // Appends made before beginEvent or after send are ignored, and a repeated key overwrites
        // the earlier value.
        if (mName.isEmpty()) return;
        mEventDict.put(key, val);
    }

    public static void append(String key, int val) {
        if (mName.isEmpty()) return;
        mEventDict.put(key, val);
    }

    public static void append(String key, long val) {
        if (mName.isEmpty()) return;
        mEventDict.put(key, val);
    }

    public static void append(String key, float val) {
        if (mName.isEmpty()) return;
        mEventDict.put(key, val);
    }

    public static void append(String key, double val) {
        if (mName.isEmpty()) return;
        mEventDict.put(key, val);
    }

    public static void append(String key, boolean val) {
        if (mName.isEmpty()) return;
        mEventDict.put(key, val);
    }

    public static void send() {
        if (mName.isEmpty()) return;
        af.trackEvent(UnityPlayer.currentActivity, mName, mEventDict);
        // Resetting the name makes later appends and sends no-ops until the next beginEvent.
        mName = EMPTY;
        mEventDict.clear();
    }

    // The payload is a flat list of key, value, type triples separated by ";\n".
    public static void sendJson(String eventName, String payload) {
        try {
            String[] parts = payload.split(SPLITTER);
            // Leftover parts that do not complete a triple are ignored, so seven parts give two
            // triples and the seventh is dropped.
            for (int i = 0; i < (parts.length / 3); i++) {
                String key = parts[i * 3];
                String value = parts[i * 3 + 1];
                String type = parts[i * 3 + 2];
                switch (type) {
                    case "String":
                        mEventDict.put(key, value);
                        break;
                    case "Int32":
                        // A malformed number throws NumberFormatException, which propagates, so
                        // nothing is sent and the entries parsed so far are dropped.
                        mEventDict.put(key, Integer.parseInt(value));
                        break;
                    case "Int64":
                        mEventDict.put(key, Long.parseLong(value));
                        break;
                    case "Single":
                        mEventDict.put(key, Float.parseFloat(value));
                        break;
                    case "Double":
                        mEventDict.put(key, Double.parseDouble(value));
                        break;
                    case "Bool":
                    case "Boolean":
                        // Only "true", in any letter case, parses as true; any other text becomes
                        // false.
                        mEventDict.put(key, Boolean.parseBoolean(value));
                        break;
                    default:
                        // An unknown type is logged and skipped, and the remaining triples are
                        // still sent.
                        Log.e("Unity AFPatcher", "Error in parse unexpected type = " + type + " / " + key + " / " + value);
                        break;
                }
            }
            af.trackEvent(UnityPlayer.currentActivity, eventName, mEventDict);
        } catch (ClassCastException e) {
            throw new ClassCastException("Unity AFPatcher Parse Error.");
        } finally {
            // The map is cleared whether tracking succeeded or threw.
            mEventDict.clear();
        }
    }
}
