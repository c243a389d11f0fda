/*
 * Static entry points that Unity calls to drive the LearningsGRT SDK; every method posts its work
 * to the current activity's UI thread and returns at once. init builds the SDK parameters from
 * BridgeSettings, setAfData turns a JSON object into a string map for the SDK, and getLTV hands
 * the SDK's value back to a Unity object and method named by the caller.
 */
package com.drarania.unity.grt;

import com.drarania.grt.GrtInitParameter;
import com.drarania.grt.LearningsGRT;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 兼容unity的桥梁类
 */
public class LearningsGrtBridge {
    private static void runOnUiThread(Runnable runnable) {
        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }

    /**
     * init SDK
     */
    public static void init() {
        runOnUiThread(() -> {
            GrtInitParameter parameter = new GrtInitParameter
                    .Builder(UnityPlayer.currentActivity)
                    .setProductionId(BridgeSettings.getProductionId())
                    .setInstallTime(BridgeSettings.getInstallTime())
                    .setDebug(BridgeSettings.isDebug())
                    .setShowLog(BridgeSettings.isShowLog())
                    .build();
            LearningsGRT.init(parameter);
        });
    }

    /**
     * set AF data from a JSON object of string values
     */
    public static void setAfData(String dataJson) {
        runOnUiThread(() -> {
            try {
                final JSONObject data = new JSONObject(dataJson);
                final Map<String, String> afData = new HashMap<>();
                Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    // optString turns non-string values into text, so {"level":3} stores "3" and a
                    // nested object stores its JSON text.
                    final String value = data.optString(key);
                    afData.put(key, value);
                }
                LearningsGRT.setAfData(afData);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * get LTV and send it to the given Unity object and method
     */
    public static void getLTV(final String objectName, final String methodName) {
        runOnUiThread(() -> {
            LearningsGRT.getLTV(ltv -> {
                // The value reaches Unity as String.valueOf text, since UnitySendMessage carries
                // only strings.
                UnityPlayer.UnitySendMessage(objectName, methodName, String.valueOf(ltv));
            });
        });
    }

    /**
     * open debug view
     */
    public static void openDebugView() {
        runOnUiThread(() -> LearningsGRT.openDebugView(UnityPlayer.currentActivity));
    }
}
