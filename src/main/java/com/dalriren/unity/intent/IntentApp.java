/*
 * Detects when the app comes to the foreground by counting started activities, and at that moment
 * sends the Unity activity's launch intent, as JSON, to the Unity object "AndroidIntent". onCreate
 * must run first so the lifecycle callbacks are registered. onActivityStarted and
 * onActivityStopped share the counter and the configuration-change flag. The remaining hooks are
 * empty.
 */
package com.dalriren.unity.intent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dalriren.unity.delegate.IAppDelegate;
import com.unity3d.player.UnityPlayer;

public class IntentApp implements IAppDelegate,
        Application.ActivityLifecycleCallbacks {
    /**
     * Number of activities started and not yet stopped; reaching 1 on a start means the app has
     * just become visible.
     */
    private int activityReferences = 0;
    /**
     * Set on each stop, so a restart caused by a configuration change such as rotation is not
     * treated as returning to the foreground.
     */
    private boolean isActivityChangingConfigurations = false;

    @Override
    public void onCreate(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // During rotation, the stop sets the flag and the count drops from 1 to 0, so the new
        // instance's start brings it back to 1 with no message.
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            // Only the Unity player activity reports; if another activity is the first one
            // started, nothing is sent.
            if (UnityPlayer.currentActivity == activity) {
                Intent launchIntent = activity.getIntent();
                // Stays empty if there is no intent or conversion throws, so Unity still receives
                // the call.
                String intentData = "";
                if (launchIntent != null) {
                    try {
                        intentData = new IntentData(launchIntent).asJson();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // App enters foreground
                UnityPlayer.UnitySendMessage("AndroidIntent", "toForeground", intentData);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The flag is recorded before the decrement so this stop's check uses it.
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            // App enters background
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }


    @Override
    public void onActivityPaused(Activity activity) {
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onLowMemory(Application application) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void onTerminate(Application application) {

    }

    @Override
    public void onTrimMemory(Application application, int level) {

    }

    @Override
    public void onAttachBaseContext(Context base) {

    }
}
