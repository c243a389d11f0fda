/*
 * Accumulates lifetime value in memory and flushes it to persistent storage through LTVFacade
 * whenever an activity pauses. The single instance registers itself for app status events when it
 * is first built. Increases, task setup and migration all run through LTVWorker.run, and getLtv
 * adds the saved amount to the unsaved in-memory amount.
 */
package com.minovex.adsdk.ltv;

import android.app.Activity;
import android.util.Log;

import com.minovex.adsdk.common.AppStatus;
import com.minovex.adsdk.core.config.parse.AdUac;

public class LTVManager implements AppStatus.AppStatusListener {

    private static final String TAG = "ADSDK.LTVManager";
    private final LTVFacade mLTVFacade = new LTVFacade();
    private double mMemoryLtv;

    /*   Single Instance   */
    private LTVManager() {
        AppStatus.getInstance().addAppStatusListener(this);
    }

    public void increaseLTV(double value) {
        // Incoming values are scaled down by 1000, so 2500 adds 2.5; a zero is logged but then
        // skipped.
        Log.d(TAG, "increaseLTV : " + (value / 1000.0f));
        if (value == 0) {
            return;
        }
        LTVWorker.run(() -> {
            mMemoryLtv += (value / 1000.0f);
            // The facade receives the running unsaved total, not the single increment.
            mLTVFacade.increaseLTV(mMemoryLtv);
        });

    }

    public static LTVManager get() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * The holder defers building the instance, and with it the listener registration, until get is
     * first called.
     */
    private static class InstanceHolder {
        public static LTVManager INSTANCE = new LTVManager();
    }

    public synchronized double getLtv() {
        return mLTVFacade.getLtvFromSp() + mMemoryLtv;
    }


    public void initTasks(AdUac uac) {
        LTVWorker.run(() -> mLTVFacade.initTask(uac));
    }

    public void migration() {
        LTVWorker.run(LTVMigrationUtils::migration);
    }


    @Override
    public void onBackToForeground() {

    }


    @Override
    public void onBackground() {

    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        LTVWorker.run(() -> {
            if (mMemoryLtv == 0) {
                return;
            }
            // Each pause saves the unsaved amount, then resets it so it is not counted twice.
            // getLtv waits for both steps.
            synchronized (this) {
                mLTVFacade.saveLtv(mMemoryLtv);
                mMemoryLtv = 0;
            }
        });
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
