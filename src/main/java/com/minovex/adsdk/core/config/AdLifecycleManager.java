/*
 * Process-wide singleton holding the Application, which init sets, and a set of activity classes
 * for which ad config updates are turned off.
 */
package com.minovex.adsdk.core.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.minovex.adsdk.common.AppStatus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The application the SDK runs in, and the activities that must not start
 * the SDK's config work.
 */
public class AdLifecycleManager {
    private static final AdLifecycleManager INSTANCE = new AdLifecycleManager();
    private final Set<Class<? extends Activity>> mDisableUpdateAdConfigActivities = new HashSet<>();
    private volatile Application mApplication;

    public static AdLifecycleManager get() {
        return INSTANCE;
    }

    public void init(Context context) {
        // getApplication returns null until init runs; init also starts foreground tracking on the
        // application.
        mApplication = (Application) context.getApplicationContext();
        AppStatus.getInstance().observeForeGround(mApplication);
    }

    public Application getApplication() {
        return mApplication;
    }

    @SafeVarargs
    public final void addDisableUpdateAdConfigActivity(Class<? extends Activity>... clz) {
        // Duplicates collapse in the set, and nothing removes a class once it has been added.
        mDisableUpdateAdConfigActivities.addAll(Arrays.asList(clz));
    }

    public boolean isDisableUpdateAdConfigActivity(Class<? extends Activity> clz) {
        // Matches the exact class only: a subclass of a listed activity is not matched.
        return mDisableUpdateAdConfigActivities.contains(clz);
    }
}
