/*
 * Application class that calls DexOptFix.fix and installs MultiDex before other code loads. Then,
 * only in the main process, it re-registers all stored notification alarms on each start.
 */
package com.minovex.unity

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import androidx.multidex.MultiDex
import com.cantalou.dexoptfix.DexOptFix
import com.dalriren.unity.delegate.DelegateApplication
import com.minovex.unity.alarm.AlarmUtils

class App : DelegateApplication() {
    companion object {
        val PACKAGE_NAME = "puzzle.blockpuzzle.cube.relax"
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Done in attachBaseContext, which runs before onCreate, so classes in secondary dex files
        // can load before any app code needs them.
        DexOptFix.fix(this)
        MultiDex.install(this)
    }

    fun isMainProcess(): Boolean {
        // The main process is named after the package. A pid with no matching entry yields "",
        // which also counts as not main.
        return applicationContext.packageName == getCurrentProcessName()
    }

    private fun getCurrentProcessName(): String {
        val pid = Process.myPid()
        var processName = ""
        val manager =
            applicationContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // With no process list the method falls back to the package name, so the caller treats
        // this process as main.
        if (manager.runningAppProcesses == null) {
            return applicationContext.packageName
        }
        for (process in manager.runningAppProcesses) {
            if (process.pid == pid) {
                processName = process.processName
            }
        }
        return processName
    }

    override fun onCreate() {
        super.onCreate()
        // Other processes of the app also create this Application, and this check keeps them from
        // rescheduling the alarms.
        if (!isMainProcess()) {
            return
        }
        AlarmUtils.resetAllAlarm(this)
    }
}
