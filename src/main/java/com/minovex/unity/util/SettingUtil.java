/*
 * Keeps the activity passed to onCreate in a static field and uses it to open the system wireless
 * settings; until onCreate runs, openNetworkSetting does nothing.
 */
package com.minovex.unity.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.dalriren.unity.delegate.unity.DelegateActivity;

public class SettingUtil {
    @SuppressLint("StaticFieldLeak")
    private static Activity settingActivity;

    public static void onCreate(DelegateActivity delegateActivity) {
        settingActivity = delegateActivity;
    }

    public static void openNetworkSetting() {
        if (null == settingActivity) return;
        settingActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
