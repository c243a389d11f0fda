/*
 * Moves ad_ltv once: its text is parsed and saved through LTVFacade, then the key is removed, so
 * later calls return early.
 */
package com.minovex.adsdk.ltv;

import android.app.Application;
import android.content.SharedPreferences;

import com.minovex.adsdk.core.config.AdLifecycleManager;

/**
 * Moves an LTV the SDK kept in its general preferences into the LTV store.
 */
class LTVMigrationUtils {
    static void migration() {
        Application app = AdLifecycleManager.get().getApplication();
        SharedPreferences old = app.getSharedPreferences("minovex_adsdk", Application.MODE_PRIVATE);
        if (!old.contains("ad_ltv")) {
            return;
        }
        new LTVFacade().saveLtv(Double.parseDouble(old.getString("ad_ltv", "0")));
        // The key is removed only after saving, so a value that fails to parse stays in place for
        // the next run.
        old.edit().remove("ad_ltv").apply();
    }
}
