/*
 * Callbacks a DelegateApplication forwards to each delegate after its own handling of the same
 * lifecycle point, passing the application in.
 */
package com.dalriren.unity.delegate;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A plug-in run at the application's lifecycle points. DelegateApplication creates the ones its
 * manifest names and calls them.
 */
public interface IAppDelegate {
    /**
     * Runs before onCreate and gets only the base context, as the application's onCreate has not
     * run yet.
     */
    void onAttachBaseContext(Context base);

    void onConfigurationChanged(Application application, Configuration newConfig);

    void onCreate(Application application);

    void onLowMemory(Application application);

    void onTerminate(Application application);

    void onTrimMemory(Application application, int level);
}
