/*
 * Registers itself once per Application as lifecycle callbacks, keeps that Application for other
 * GRT classes, and on the first onActivityStarted in the process notifies every registered
 * SimpleAppStatusListener once.
 */
package com.drarania.grt.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities to tell when the app first comes to the foreground in this process
 * (cold start), and holds the application for GRT.
 */
public class LifeCycleManager implements Application.ActivityLifecycleCallbacks {

    private static class Holder {
        private static final LifeCycleManager singleton = new LifeCycleManager();
    }

    public static LifeCycleManager get() {
        return Holder.singleton;
    }

    /**
     * A class, not an interface, with an empty body, so a listener overrides only the callback it
     * needs.
     */
    public static class SimpleAppStatusListener {
        public void onColdStartToForeground() {
        }
    }

    /**
     * The copy-on-write list lets listeners be added or removed, even from inside a callback,
     * while the loop walks its snapshot.
     */
    private final List<SimpleAppStatusListener> listeners = new CopyOnWriteArrayList<>();
    private Application application;
    private boolean coldStarted;

    private LifeCycleManager() {
    }

    public void init(Context context) {
        // Casts getApplicationContext to Application; the identity check keeps a repeated init
        // with the same app from registering the callbacks twice.
        Application app = (Application) context.getApplicationContext();
        if (app != application) {
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
    }

    public Application getApplication() {
        return application;
    }

    public void addAppStatusListener(SimpleAppStatusListener listener) {
        listeners.add(listener);
    }

    public void removeAppStatusListener(SimpleAppStatusListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // coldStarted is never reset, so later starts notify no one, and a listener added after
        // the first start never gets this call.
        if (!coldStarted) {
            coldStarted = true;
            for (SimpleAppStatusListener listener : listeners) {
                listener.onColdStartToForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
}
