/*
 * Keeps the lifetime ad value in its own preferences file. On each increase it checks the
 * configured thresholds against the saved value plus the in-memory value, and sends an event the
 * first time each threshold is crossed. initTask must run to load the thresholds; until then
 * nothing is reported.
 */
package com.minovex.adsdk.ltv;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.drarania.abcenter.util.AbCenterAnalyzeUtil;
import com.minovex.adsdk.core.config.AdLifecycleManager;
import com.minovex.adsdk.core.config.parse.AdUac;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved LTV, and the LTV thresholds still to report.
 */
class LTVFacade {
    private static final String KEY_LTV = "ad_ltv";
    private static final String KEY_TASK_DONE = "ad_ltv_task_done_";
    private final List<Double> mTasks = new ArrayList<>();

    private SharedPreferences getSp() {
        Application app = AdLifecycleManager.get().getApplication();
        return app.getSharedPreferences("minovex_adsdk_ltv", Application.MODE_PRIVATE);
    }

    /**
     * Reports each threshold the total (saved plus not yet saved) has reached, once.
     */
    void increaseLTV(double memoryLtv) {
        double total = getLtvFromSp() + memoryLtv;
        for (Double task : mTasks) {
            String key = KEY_TASK_DONE + task;
            // Saved 0.8 plus memory 0.3 gives 1.1, so thresholds 0.5 and 1.0 both fire once, each
            // event carrying ltv 1.1. A done flag per threshold blocks repeats across launches.
            if (total >= task && !getSp().getBoolean(key, false)) {
                getSp().edit().putBoolean(key, true).apply();
                Bundle bundle = new Bundle();
                bundle.putDouble("ltv", total);
                bundle.putDouble("ltv_task", task);
                AbCenterAnalyzeUtil.sendEvent("adsdk_ltv_reached", bundle);
            }
        }
    }

    double getLtvFromSp() {
        // SharedPreferences has no double type, so the value is stored as its raw long bits; a
        // missing value reads as 0.0.
        return Double.longBitsToDouble(getSp().getLong(KEY_LTV, Double.doubleToLongBits(0)));
    }

    void initTask(AdUac uac) {
        mTasks.clear();
        if (uac != null && uac.getLtvTasks() != null) {
            mTasks.addAll(uac.getLtvTasks());
        }
    }

    void saveLtv(double ltv) {
        getSp().edit().putLong(KEY_LTV, Double.doubleToLongBits(getLtvFromSp() + ltv)).apply();
    }
}
