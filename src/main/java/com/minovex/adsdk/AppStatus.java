package com.minovex.adsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.minovex.adsdk.common.AdRelyTaskManager;
import com.minovex.adsdk.common.OnForegroundListener;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.strategy.StrategyFacade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide tracker of foreground and background state, driven by Activity lifecycle callbacks.
 */
public class AppStatus {
    private static final String TAG = "ADSDK_AppStatus";
    /**
     * Hash codes of Applications already observed, so callbacks are registered once per
     * Application. Two objects with equal hash codes count as one.
     */
    private final Set<Integer> mApplicationSet = new HashSet<>();

    private boolean isFirstActivityCreate;
    private int mActivityCount;
    private boolean isAppInBackground;
    private final List<OnForegroundListener> mOnForegroundListenerList = new ArrayList<>(2);

    private AppStatus() {
    }

    private static class InstanceHolder {
        static final AppStatus INSTANCE = new AppStatus();
    }

    public static AppStatus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isAppInBackground() {
        return isAppInBackground;
    }

    /**
     * Adding the same listener twice has no effect.
     */
    public void addOnForegroundListener(OnForegroundListener listener) {
        if (mOnForegroundListenerList.contains(listener)) {
            return;
        }
        this.mOnForegroundListenerList.add(listener);
    }

    public void notifyRevertToForeground() {
        for (OnForegroundListener listener : mOnForegroundListenerList) {
            listener.onRevertToForeground();
        }
    }

    public void removeOnForegroundListener(OnForegroundListener listener) {
        this.mOnForegroundListenerList.remove(listener);
    }

    public void observeForeGround(Application application) {
        if (null == application) {
            return;
        }
        if (!mApplicationSet.contains(application.hashCode())) {
            mApplicationSet.add(application.hashCode());
        } else {
            return;
        }
        LogUtil.i(TAG, "observeForeGround registerActivityLifecycleCallbacks");
        StrategyFacade.registerComponentCallbacks(application);

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.i(TAG, "onActivityCreated()  mActivityCount = " + mActivityCount);
                // SDK init and the ad config update are released on the first created Activity
                // that ConfigManager allows. Disallowed activities leave both tasks waiting for a
                // later one.
                if (!isFirstActivityCreate) {
                    if (ConfigManager.getInstance().isActivityAllowed(activity.getClass())) {
                        AdRelyTaskManager.getInstance().markTaskCanDeal("task_key_sdk_init");
                        AdRelyTaskManager.getInstance().markTaskCanDeal("task_key_sdk_update_ad_config");
                        isFirstActivityCreate = true;
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // If stops have outnumbered starts, the count is reset to 0 so this start still
                // counts as entering the foreground.
                if (mActivityCount < 0) {
                    mActivityCount = 0;
                }
                if (mActivityCount == 0) {
                    LogUtil.i(TAG, "enter foreground ");
                    AdHelper.getInstance().resume();
                    AdHelper.getInstance().weatherRefreshBanner(true);
                }
                mActivityCount++;
                // Listeners fire only when returning from a recorded background state, never on
                // the very first start.
                if (isAppInBackground) {
                    isAppInBackground = false;
                    notifyRevertToForeground();
                }
                LogUtil.i(TAG, "onActivityStarted()  mActivityCount = " + mActivityCount);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.i(TAG, "onActivityResumed()  mActivityCount = " + mActivityCount);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // At zero or below the app counts as in background: ads are paused and banner
                // refresh is turned off.
                mActivityCount--;
                isAppInBackground = mActivityCount <= 0;
                LogUtil.i(TAG, "onActivityStopped()  mActivityCount = " + mActivityCount);
                if (isAppInBackground) {
                    LogUtil.i(TAG, "enter background ");
                    AdHelper.getInstance().pause();
                    AdHelper.getInstance().weatherRefreshBanner(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }
        });
    }
}
