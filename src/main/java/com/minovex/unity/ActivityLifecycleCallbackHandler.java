/*
 * Counts how many activities are currently started, using the application lifecycle callbacks. The
 * count is copied into a snapshot each time an activity resumes. The constructor stores itself in
 * a static field, and the static getter reads the snapshot from the most recently created handler.
 */
package com.minovex.unity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityLifecycleCallbackHandler implements Application.ActivityLifecycleCallbacks {

    private int mStartedActivityCount = 0;
    private int mStartedActivityCountWhenResume = 0;
    private static ActivityLifecycleCallbackHandler mInstance;

    public ActivityLifecycleCallbackHandler() {
        mInstance = this;
    }

    /**
     * If no handler has been created yet, a new one is made and 0, its initial snapshot, is
     * returned.
     */
    public static int GetRunningActivityCountWhenResume() {
        Log.i("NativeTest", "onGetResumeValue");
        if (mInstance == null) {
            mInstance = new ActivityLifecycleCallbackHandler();
        }
        return mInstance.mStartedActivityCountWhenResume;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Log.i("NativeTest", "onActivityCreated: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Log.i("NativeTest", "onActivityDestroyed: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Log.i("NativeTest", "onActivityPaused: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Log.i("NativeTest", "onActivityResumed: " + activity.getLocalClassName());
        // Example: A starts (count 1), B starts (count 2), B resumes, so the snapshot is 2.
        mStartedActivityCountWhenResume = mStartedActivityCount;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        mStartedActivityCount++;
        Log.i("NativeTest", "onActivityStarted: " + activity.getLocalClassName());

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

        Log.i("NativeTest", "onActivityStopped: " + activity.getLocalClassName());

        mStartedActivityCount--;
        // The count is clamped at zero when stops outnumber observed starts, for example for an
        // activity started before registration.
        if (mStartedActivityCount < 0) {
            mStartedActivityCount = 0;
        }
    }
}
