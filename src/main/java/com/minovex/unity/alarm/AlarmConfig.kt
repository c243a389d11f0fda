/*
 * Notifications are enabled only when the stored setting equals 1, which is also the default.
 */
package com.minovex.unity.alarm

import android.content.Context
import com.minovex.unity.Preferences

object AlarmConfig {
    public fun alarmEnable(context:Context):Boolean{
        return 1 == Preferences.getInt(context,"game-settings-Notification",1)
    }
}
