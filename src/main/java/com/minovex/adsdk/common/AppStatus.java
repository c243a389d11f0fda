/*
 * Tracks whether the app is in the foreground by counting started activities through Application
 * lifecycle callbacks, and passes each activity event and each foreground or background change on
 * to registered listeners. Nothing is tracked until observeForeGround registers the callbacks with
 * an Application, and getApplication returns null until then. Going to the background pauses
 * MinovexAd and coming back resumes it. The first allowed activity creation releases two waiting
 * AdRelyTaskManager tasks. One shared instance is reached through getInstance.
 */
package com.minovex.adsdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.minovex.adsdk.ConfigManager;
import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.common.util.LogUtil;
import com.minovex.adsdk.strategy.StrategyFacade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppStatus {
    private static final String TAG = "ADSDK_AppStatus";
    /**
     * Hash codes of the Applications already hooked, so callbacks are registered only once per
     * Application however often observeForeGround is called.
     */
    private final Set<Integer> mApplicationSet = new HashSet<>();

    /**
     * Set by the first ConfigManager-allowed activity creation and never reset, so the two tasks
     * are released at most once.
     */
    private boolean isFirstActivityCreate;
    /**
     * Activities started but not yet stopped; a stop that brings it to zero is what marks the
     * background.
     */
    private int mActivityCount;
    private boolean isAppInBackground;
    /**
     * Not synchronized, unlike the status listener list; adding the same listener twice is
     * ignored.
     */
    private final List<OnForegroundListener> mOnForegroundListenerList = new ArrayList<>(2);
    private final List<AppStatusListener> mAppStatusListenerList = new ArrayList<>();
    private Application mApplication;
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;

    /**
     * Lifecycle events of the app's activities, and the app going to the background and back.
     */
    public interface AppStatusListener {
        void onActivityCreated(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityDestroyed(Activity activity);

        void onBackToForeground();

        void onBackground();
    }

    private AppStatus() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and class initialization builds it exactly once.
     */
    private static class InstanceHolder {
        static final AppStatus INSTANCE = new AppStatus();
    }

    public static AppStatus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Application getApplication() {
        return mApplication;
    }

    public synchronized void addAppStatusListener(AppStatusListener listener) {
        mAppStatusListenerList.add(listener);
    }

    /**
     * Dispatch loops iterate this copy, so a listener added during a callback is first called on
     * the next event, and the loop never sees the list change under it.
     */
    private synchronized List<AppStatusListener> getAppStatusListeners() {
        return new ArrayList<>(mAppStatusListenerList);
    }

    public boolean isAppInBackground() {
        return isAppInBackground;
    }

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

    /**
     * Starts observing from an activity's onCreate, after the activity's own creation was
     * dispatched; that creation is passed on here when this call starts the observing.
     */
    public void observeForeGround(Activity activity, Bundle savedInstanceState) {
        // observed must be read before the next call registers, since afterwards it would always
        // be true. When this call does the registering, the activity's onCreate has already
        // passed, so its creation is replayed into the new callbacks.
        boolean observed = mApplicationSet.contains(activity.getApplication().hashCode());
        observeForeGround(activity.getApplication());
        if (!observed) {
            mLifecycleCallbacks.onActivityCreated(activity, savedInstanceState);
        }
    }

    public void observeForeGround(Application application) {
        if (null == application) {
            return;
        }
        // Keying on hashCode makes a repeat call for the same Application return early, leaving
        // mApplication and the callbacks as they were.
        if (!mApplicationSet.contains(application.hashCode())) {
            mApplicationSet.add(application.hashCode());
        } else {
            return;
        }
        mApplication = application;
        LogUtil.i(TAG, "observeForeGround registerActivityLifecycleCallbacks");
        StrategyFacade.registerComponentCallbacks(application);

        application.registerActivityLifecycleCallbacks(mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtil.i(TAG, "onActivityCreated()  mActivityCount = " + mActivityCount);
                // SDK init (app entered the front) and the ad config update are released on the first created Activity
                // that ConfigManager allows. Disallowed activities leave both tasks waiting for a
                // later one.
                if (!isFirstActivityCreate) {
                    if (ConfigManager.getInstance().isActivityAllowed(activity.getClass())) {
                        AdRelyTaskManager.getInstance().markTaskCanDeal("task_key_app_enter_front");
                        AdRelyTaskManager.getInstance().markTaskCanDeal("task_key_sdk_update_ad_config");
                        isFirstActivityCreate = true;
                    }
                }
                for (AppStatusListener listener : getAppStatusListeners()) {
                    listener.onActivityCreated(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A count pushed below zero by stops without matching starts is reset to zero
                // before counting.
                if (mActivityCount < 0) {
                    mActivityCount = 0;
                }
                // A count of zero means no activity was started, so this start is the return to
                // the foreground. When switching between two activities, the new one starts before
                // the old one stops, so the count goes 1, 2, 1 and no foreground or background
                // branch fires.
                if (mActivityCount == 0) {
                    LogUtil.i(TAG, "enter foreground ");
                    MinovexAd.resume();
                    for (AppStatusListener listener : getAppStatusListeners()) {
                        listener.onBackToForeground();
                    }
                }
                mActivityCount++;
                // Starts out false, so the very first start only triggers onBackToForeground;
                // OnForegroundListeners are told only after the app has actually been in the
                // background.
                if (isAppInBackground) {
                    isAppInBackground = false;
                    notifyRevertToForeground();
                }
                LogUtil.i(TAG, "onActivityStarted()  mActivityCount = " + mActivityCount);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.i(TAG, "onActivityResumed()  mActivityCount = " + mActivityCount);
                for (AppStatusListener listener : getAppStatusListeners()) {
                    listener.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
                // Recomputed on every stop; each stop that leaves the count at zero or below, e.g.
                // 1 to 0, pauses MinovexAd and notifies the listeners.
                isAppInBackground = mActivityCount <= 0;
                LogUtil.i(TAG, "onActivityStopped()  mActivityCount = " + mActivityCount);
                if (isAppInBackground) {
                    LogUtil.i(TAG, "enter background ");
                    MinovexAd.pause();
                    for (AppStatusListener listener : getAppStatusListeners()) {
                        listener.onBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (AppStatusListener listener : getAppStatusListeners()) {
                    listener.onActivityDestroyed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (AppStatusListener listener : getAppStatusListeners()) {
                    listener.onActivityPaused(activity);
                }
            }
        });
    }
}
