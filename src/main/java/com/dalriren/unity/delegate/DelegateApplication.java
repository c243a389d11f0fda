/*
 * Builds the application's delegate list once, when the base context is attached, from class names
 * in the application's meta-data. It then forwards every lifecycle callback to those delegates.
 * Each callback runs the framework's own handling through super first, then calls the delegates in
 * the order the meta-data names them. The list is filled before onCreate, so every delegate sees
 * onAttachBaseContext before onCreate.
 */
package com.dalriren.unity.delegate;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app delegates named, comma-separated and in order, by the application meta-data
 * "com.dalriren.unity.delegate.IAppDelegate", each once at every lifecycle point.
 */
public class DelegateApplication extends Application {
    /**
     * Filled only in attachBaseContext and never changed after, so all callbacks see the same
     * delegates in the same order.
     */
    private final List<IAppDelegate> mDelegates = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Any failure is rethrown unchecked, so the application does not start with some delegates
        // missing: failing to read the meta-data, or a class that cannot be loaded, made or cast.
        try {
            mDelegates.addAll(newDelegates(base.getPackageManager()
                    .getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA).metaData, IAppDelegate.class));
        } catch (Exception e) {
            throw new RuntimeException("cannot create the app delegates", e);
        }
        for (IAppDelegate delegate : mDelegates) {
            delegate.onAttachBaseContext(base);
        }
    }

    /**
     * New instances of the classes that the meta-data names, comma-separated and in order, under
     * the delegate type's name; none when it names none.
     */
    public static <T> List<T> newDelegates(Bundle metaData, Class<T> type) throws ReflectiveOperationException {
        List<T> delegates = new ArrayList<>();
        String names = metaData == null ? null : metaData.getString(type.getName());
        if (names != null) {
            // String.split drops trailing empty strings and trim removes spaces, so "x.A, x.B,"
            // gives "x.A" and "x.B". An empty name in the middle, as in "x.A,,x.B", reaches
            // Class.forName and throws.
            for (String name : names.split(",")) {
                // newInstance needs an accessible no-argument constructor, and cast throws
                // ClassCastException when the class does not implement the delegate type.
                delegates.add(type.cast(Class.forName(name.trim()).newInstance()));
            }
        }
        return delegates;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (IAppDelegate delegate : mDelegates) {
            delegate.onCreate(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IAppDelegate delegate : mDelegates) {
            delegate.onConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (IAppDelegate delegate : mDelegates) {
            delegate.onLowMemory(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (IAppDelegate delegate : mDelegates) {
            delegate.onTerminate(this);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (IAppDelegate delegate : mDelegates) {
            delegate.onTrimMemory(this, level);
        }
    }
}
