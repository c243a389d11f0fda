/*
 * Application delegate that does its setup only in the app's main process. There it registers the
 * activity lifecycle counter and turns AlarmLog on or off from a boolean in the application's
 * manifest meta-data. The main process is the one whose running-process entry has this pid and
 * whose name equals the package name.
 */
package com.minovex.unity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dalriren.unity.delegate.IAppDelegate;

public class AppDelegate implements IAppDelegate {
    private ActivityLifecycleCallbackHandler mActivityLifecycleCallbackHandler;

    /**
     * Scans the running processes for this pid. When the list is null, the package name is
     * returned, so the process counts as main. When no entry matches, "" is returned and
     * isMainProcess reports false.
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager.getRunningAppProcesses() == null)
            return context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : activityManager
                .getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    public static String getForbidAliveFlagKey() {
        return "BlockPuzzle_keepAliveFlag";
    }

    private boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    @Override
    public void onAttachBaseContext(Context base) {
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    @Override
    public void onCreate(Application application) {
        Context context = application.getApplicationContext();
        // 非主进程不做初始化
        if (!isMainProcess(context)) {
            return;
        }
        this.mActivityLifecycleCallbackHandler = new ActivityLifecycleCallbackHandler();
        application.registerActivityLifecycleCallbacks(this.mActivityLifecycleCallbackHandler);

        // init log
        Boolean isDebug = false;
        try {
            PackageManager packageManager = application.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // getBoolean yields false when the meta-data key is absent.
            isDebug = bundle.getBoolean("com.block.puzzle.alarm.log.enable");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, the default false is used and logging stays off.
        AlarmLog.init(isDebug);
    }

    @Override
    public void onLowMemory(Application application) {
    }

    @Override
    public void onTerminate(Application application) {
    }

    @Override
    public void onTrimMemory(Application application, int level) {
    }
}
