/*
 * Funnels GRT events through one shared SDKEventListener, logging each first; statsConfigError
 * packs a code and a message into a grt_config_error event.
 */
package com.drarania.grt.util;

import android.os.Bundle;

import com.drarania.grt.manager.LifeCycleManager;
import com.minovex.unity.event.SDKEventListener;

/** GRT's events, into the game's analytics the way its SDK event listener takes grt_* events. */
public class StatsUtils {

    private static final SDKEventListener LISTENER = new SDKEventListener();

    public static void statsConfigError(String code, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("msg", msg);
        sendEvent("grt_config_error", bundle);
    }

    public static void sendEvent(String event, Bundle bundle) {
        LogUtil.log("GRT_Stats", event + " " + bundle);
        // Passes the Application from LifeCycleManager, which is null until its init has run.
        LISTENER.sendEvent(LifeCycleManager.get().getApplication(), event, bundle);
    }
}
