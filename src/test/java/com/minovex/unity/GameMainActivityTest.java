/*
 * Launches GameMainActivity with the package's launch intent and checks the effects of its app and
 * activity delegates. These are the foreground message to the game, the running-activity count,
 * the theme, reminder pausing, the display cutout mode, the launch time and the settings shortcut.
 * It also covers the one-time intent handoff to the game and how a tapped reminder notification is
 * logged and forwarded. setUp begins Shell capture and resets the alarm shadow, so each test
 * counts only its own messages and alarms.
 */
package com.minovex.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import com.dalriren.unity.delegate.unity.DelegateActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minovex.unity.alarm.AlarmUtils;
import com.minovex.unity.util.SettingUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/** App's delegates and the launcher with its ActivityDelegate. */
@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {
    private Context ctx;

    @Before
    public void setUp() {
        Shell.begin();
        ShadowAlarmManager.reset();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Shell.end();
    }

    private Intent launchIntent() {
        // The launch intent carries action MAIN, which the foreground message to the game must
        // contain.
        return ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
    }

    @Test
    public void launchRunsTheAppAndActivityDelegates() {
        ActivityController<GameMainActivity> launcher =
                Robolectric.buildActivity(GameMainActivity.class, launchIntent()).setup();
        GameMainActivity activity = launcher.get();

        // IntentApp: the game comes to the front with its launch intent
        assertEquals(1, Shell.count(java.util.Arrays.asList(Shell.out().split("\n")),
                "UnitySendMessage AndroidIntent toForeground {\"action\":\"android.intent.action.MAIN\""));
        // AppDelegate: the activity counter and the alarm-log flag
        assertEquals(1, ActivityLifecycleCallbackHandler.GetRunningActivityCountWhenResume());
        // ActivityDelegate: Launcher theme, reminders paused while in front, cutout, settings
        assertEquals(R.style.Launcher, (int) shadowOf(activity).callGetThemeResId());
        // Reminders are paused while the game is in front.
        assertTrue(AlarmUtils.INSTANCE.isPaused());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertTrue(Utils.getLaunchTimestampMs() > 0);
        SettingUtil.openNetworkSetting();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Stopping the launcher resumes reminders and sets a delayed reminder time in the future.
        launcher.pause().stop();
        assertFalse(AlarmUtils.INSTANCE.isPaused());
        assertTrue(Utils.getDelayRemindTimeMs(ctx) > System.currentTimeMillis());
        // onDestroy resets the ads (MinovexAd.reset) and its delegate resumes reminders
        AlarmUtils.pauseNotification();
        launcher.destroy();
        assertFalse(AlarmUtils.INSTANCE.isPaused());
    }

    @Test
    public void gameTakesTheLaunchIntentOnceFromTheLaunchersDelegate() {
        Robolectric.buildActivity(GameMainActivity.class, launchIntent()).setup();
        // The delegate is reached through UnityPlayer.currentActivity, which launching the
        // activity set.
        ActivityDelegate delegate = ((DelegateActivity) UnityPlayer.currentActivity).getDelegate(ActivityDelegate.class);

        assertTrue(delegate.takeIntent().contains("\"action\":\"android.intent.action.MAIN\""));
        // The second take returns an empty string, so the game gets the launch intent only once.
        assertEquals("", delegate.takeIntent());
    }

    @Test
    public void tappedReminderIsReportedOncePerEvent() throws Exception {
        AlarmUtils.setAlarm(ctx, 35, System.currentTimeMillis() + 1000, "T", "c", "k3");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        // The shadow fires the next scheduled alarm at once instead of waiting for its time.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Runs pending work, so the fired alarm posts its notification before it is looked up.
        Shell.idle();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The intent saved in the notification's PendingIntent is what a tap would deliver.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();

        ActivityController<GameMainActivity> launcher = Robolectric.buildActivity(GameMainActivity.class, tap).setup();
        // One tap gives exactly one push_click event with the reminder's id and text key, and
        // AlarmUtils records that the launch came from that notification.
        assertEquals(1, Shell.count(FirebaseAnalytics.RECORD, "logEvent push_click {push_id=3, txt_key=k3}"));
        assertTrue(AlarmUtils.getFromNotification());
        assertEquals("3", AlarmUtils.getNotificationId());
        assertEquals("k3", AlarmUtils.getNotificationTxtKey());

        // Delivering the same tap again through onNewIntent logs a second push_click and forwards
        // the notification data to the game as ReceiveAndroid.
        launcher.newIntent(tap);
        assertEquals(2, Shell.count(FirebaseAnalytics.RECORD, "logEvent push_click"));
        assertTrue(Shell.out().contains(
                "UnitySendMessage DontDestory ReceiveAndroid {\"from\":true,\"id\":\"3\",\"txtKey\":\"k3\"}\n"));
    }
}
