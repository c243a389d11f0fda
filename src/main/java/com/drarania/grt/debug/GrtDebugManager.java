/*
 * Keeps the test-config flag as a string in GRT's preferences, names the asset used in that mode,
 * and opens the debug activity.
 */
package com.drarania.grt.debug;

import android.app.Activity;
import android.content.Intent;

import com.drarania.grt.manager.LifeCycleManager;
import com.drarania.grt.manager.SpManager;

/**
 * GRT's debug switches, set from its debug view: in test-config mode the config comes from the
 * bundled test asset instead of the cache and the server.
 */
public class GrtDebugManager {

    /**
     * The holder defers building the singleton until get() is first called, and class
     * initialisation makes that creation happen once, even across threads.
     */
    private static class Holder {
        private static final GrtDebugManager singleton = new GrtDebugManager();
    }

    public static GrtDebugManager get() {
        return Holder.singleton;
    }

    private static final String SP_KEY_TEST_CONFIG = "sp_key_test_config";

    private GrtDebugManager() {
    }

    public boolean isTestConfig() {
        // A missing key defaults to "false", and parseBoolean reads anything other than "true"
        // (ignoring case) as false.
        return Boolean.parseBoolean(sp().getString(SP_KEY_TEST_CONFIG, "false"));
    }

    void setTestConfig(boolean testConfig) {
        sp().setString(SP_KEY_TEST_CONFIG, String.valueOf(testConfig));
    }

    public String getTestConfigPath() {
        return "learnings_grt_test_config.json";
    }

    public void openDebugView(Activity activity) {
        activity.startActivity(new Intent(activity, GrtDebugActivity.class));
    }

    private SpManager.SharedProxy sp() {
        // Needs LifeCycleManager.init to have run; otherwise getApplication is null and opening
        // the preferences throws a NullPointerException.
        return SpManager.get().getDefaultSharedProxy(LifeCycleManager.get().getApplication());
    }
}
