/*
 * Static helpers that a Unity game calls for device facts, notch and safe-area insets,
 * notification status and setup, and a stored remind time. Calls without an activity use
 * UnityPlayer.currentActivity, and any failure gives a default of 0, false or a fallback value.
 * The cutout methods depend on each other: initDisCutout lays the window into the cutout, and
 * isNotchScreen returns false until that mode is in place. The delay remind time is written by
 * recordDelayRemindTimeMs and read back by getDelayRemindTimeMs through the same preference key.
 */
package com.minovex.unity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.minovex.unity.alarm.AlarmUtils;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Locale;

public class Utils {

    /**
     * Launch time in epoch milliseconds, held in memory only; it stays 0 until
     * recordLaunchTimestampMs runs and resets when the process restarts.
     */
    private static long launchTimestampMs;

    public static long getDelayRemindTimeMs(Context context) {
        // Gives 0 when recordDelayRemindTimeMs has never stored a value, so callers can treat 0 as
        // "no delay recorded".
        return Preferences.getLong(context, "qblock_fixed_delay_one_day_key", 0L);
    }

    public static boolean areNotificationsEnabled() {
        try {
            Activity activity = UnityPlayer.currentActivity;
            if (activity == null) {
                return false;
            }
            // Reports whether the user has turned off this app's notifications; false here can
            // also mean no activity or a failed lookup.
            return NotificationManagerCompat.from(activity).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is the system's available memory in bytes at the moment of the call.
        return memoryInfo.availMem;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static long getLaunchTimestampMs() {
        return launchTimestampMs;
    }
    /**
     * 获得 day hour min 这个时间之后的第一个时间
     *
     * @param day : day of week
     */
    public static long getNextTime(int day, int hour, int min) {
        // Setting DAY_OF_WEEK moves the date inside the current week, so the result can be in the
        // past. Example: on Wednesday 10:00 with day Calendar.MONDAY, hour 9 and min 0, this gives
        // Monday 09:00 of this week, which has passed, so seven days are added to reach next
        // Monday 09:00.
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.DAY_OF_WEEK, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The test is >=, so a target equal to now to the millisecond is also pushed a week ahead
        // and the result is always in the future.
        if (now >= calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 7);
        }
        return calendar.getTimeInMillis();
    }

    public static String getOsBuildId() {
        return "Build/" + Build.ID;
    }

    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * which picks the inset: 0 top, 1 bottom, 2 left, 3 right, and any other value gives 0. Values
     * are pixels from the display cutout, and the result is 0 below Android P, with no cutout, or
     * before the decor view is attached and has root insets.
     */
    public static int getSafeArea(int which, Activity activity) {
        if (null == activity) {
            return 0;
        }
        int result = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window window = activity.getWindow();
                if (window != null) {
                    View view = window.getDecorView();
                    WindowInsets windowInsets = view.getRootWindowInsets();
                    if (windowInsets != null) {
                        DisplayCutout cutout = windowInsets.getDisplayCutout();
                        if (cutout != null) {
                            switch (which) {
                                case 0:
                                    result = cutout.getSafeInsetTop();
                                    break;
                                case 1:
                                    result = cutout.getSafeInsetBottom();
                                    break;
                                case 2:
                                    result = cutout.getSafeInsetLeft();
                                    break;
                                case 3:
                                    result = cutout.getSafeInsetRight();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getSimCountry(Context context) {
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telManager) {
                String simCountry = telManager.getSimCountryIso();
                if (!TextUtils.isEmpty(simCountry)) {
                    return simCountry;
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // Used when there is no SIM country or the telephony lookup throws.
        return Locale.getDefault().getCountry();
    }

    /**
     * Gives the same value as getSafeArea(0, activity), the top cutout inset in pixels, returned
     * as a float.
     */
    public static float getStateBarHeight(Activity activity) {
        if (null == activity) {
            return 0;
        }

        int result = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window window = activity.getWindow();
                if (window != null) {
                    View view = window.getDecorView();
                    WindowInsets windowInsets = view.getRootWindowInsets();
                    if (windowInsets != null) {
                        DisplayCutout cutout = windowInsets.getDisplayCutout();
                        if (cutout != null) {
                            result = cutout.getSafeInsetTop();
                        }
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getTime(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // Formats in the device's default locale and time zone.
        return calendar.getTime().toLocaleString();
    }

    public static void initDisCutout(final Activity activity) {
        if (null == activity) {
            return;
        }
        // >=28
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Window attributes are changed on the main thread. From any other thread the change
            // is posted and runs later, so it may not have taken effect when this method returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setCutOutWindow(activity);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setCutOutWindow(activity);
                    }
                });
            }
        }
    }

    public static boolean isNotchScreen(Activity activity) {
        if (null == activity) {
            return false;
        }

        boolean ret = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window window = activity.getWindow();
                if (window != null) {
                    // >= R
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // On R and above, the cutout is reported only when the window is laid out
                        // into it with ALWAYS or SHORT_EDGES, the modes that setCutOutWindow
                        // applies.
                        int cutoutMode = window.getAttributes().layoutInDisplayCutoutMode;
                        boolean notInCutout = cutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                                && cutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        // disable unless the window is laid out into the cutout
                        if (notInCutout) {
                            return false;
                        }
                        View view = window.getDecorView();
                        WindowInsets windowInsets = view.getRootWindowInsets();
                        if (windowInsets != null) {
                            DisplayCutout cutout = windowInsets.getDisplayCutout();
                            if (cutout != null) {
                                // A waterfall display, with curved edges, counts as notched when
                                // its top waterfall inset is positive; any other display counts
                                // only when its top safe inset is positive.
                                boolean hasCutout = (cutout.getWaterfallInsets() != Insets.NONE && cutout.getWaterfallInsets().top > 0)
                                        || cutout.getSafeInsetTop() > 0;
                                if (hasCutout) {
                                    ret = true;
                                }
                            }
                        }

                    }
                    // >=28
                    else {
                        // On P and Q, only SHORT_EDGES counts, which matches what setCutOutWindow
                        // sets on those versions.
                        boolean shortEdge = window.getAttributes().layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        if (shortEdge) {
                            View view = window.getDecorView();
                            WindowInsets windowInsets = view.getRootWindowInsets();
                            if (windowInsets != null) {
                                DisplayCutout cutout = windowInsets.getDisplayCutout();
                                if (cutout != null) {
                                    boolean hasCutout = cutout.getSafeInsetTop() > 0;
                                    if (hasCutout) {
                                        ret = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean isPad(Context context) {
        Configuration cfg = context.getResources().getConfiguration();
        // The size bits are ordered, so both LARGE and XLARGE screens count as a pad.
        return (cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 记录延后一天的提醒时间点
     */
    public static void recordDelayRemindTimeMs(Context context) {
        // Stores the current time plus AlarmUtils' getDAYTIMEINMS value, overwriting any earlier
        // value under the same key that getDelayRemindTimeMs reads.
        Preferences.setLong(context, "qblock_fixed_delay_one_day_key", System.currentTimeMillis() + AlarmUtils.INSTANCE.getDAYTIMEINMS());
    }

    public static void recordLaunchTimestampMs() {
        launchTimestampMs = System.currentTimeMillis();
    }

    /**
     * Catches any exception from the inner call so a call from Unity never throws.
     */
    public static void requestNotificationPermission() {
        try {
            requestNotificationPermissionInner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void requestNotificationPermissionInner() {
        Activity activity = UnityPlayer.currentActivity;
        // Does nothing when there is no activity or notifications are already enabled.
        if (activity == null || areNotificationsEnabled()) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // Android 8.0 +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists makes no duplicate, so repeated
            // calls reuse the same channel.
            String NOTIFICATION_CHANNEL_ID_DEFAULT = "game-daily-notification-channel-01";
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_DEFAULT, "game Daily Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private static void setCutOutWindow(final Activity activity) {
        if (null == activity) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Window window = activity.getWindow();
                if (window != null) {
                    // The mode is written into the window's own params object and only applied
                    // when setAttributes passes it back to the window.
                    WindowManager.LayoutParams attr = window.getAttributes();
                    if (attr != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // R and above use ALWAYS, and P and Q use SHORT_EDGES, because
                            // isNotchScreen checks for those same modes on each version.
                            CutoutModeSetter.setCutoutMode(attr, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
                        } else {
                            CutoutModeSetter.setCutoutMode(attr, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                        }
                        window.setAttributes(attr);
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
