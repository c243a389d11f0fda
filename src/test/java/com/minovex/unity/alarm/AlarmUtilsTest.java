/*
 * Tests the local reminder path. setAlarm stores an AlarmEntity through DataSource and arms an
 * AlarmManager alarm. Firing that alarm through the shadow manager and idling the loopers posts a
 * Notification and logs push_ events to the Firebase record. Other tests cover cancelling and
 * re-arming on App.onCreate, resetAllAlarm moving past times forward by whole weeks, the gates in
 * Notification.show(), and the delay-one-day rule.
 */
package com.minovex.unity.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.minovex.unity.Preferences;
import com.minovex.unity.Shell;
import com.minovex.unity.alarm.config.PushRuleConfig;
import com.minovex.unity.alarm.data.AlarmEntity;
import com.minovex.unity.alarm.data.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmUtilsTest {
    /**
     * A long, so products such as 8 * DAY cannot overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private Context ctx;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        Shell.begin();
        // ShadowAlarmManager keeps its alarms in static state. Without this reset, alarms left by
        // an earlier test would be counted and fired here.
        ShadowAlarmManager.reset();
        ctx = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        Shell.end();
    }

    /**
     * fireAlarm sends each alarm's PendingIntent. Shell.idle() then runs what that queued on the
     * main and background loopers, before any assertion looks at notifications.
     */
    private void fireAll() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        Shell.idle();
    }

    @Test
    public void storedReminderFiresShowsAndIsDismissed() throws Exception {
        // The assertions show that the {4} placeholder in the content becomes this stored
        // best_score_sync value: "Best {4}" turns into "Best 77".
        ctx.getSharedPreferences(ctx.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).edit().putInt("best_score_sync", 77).commit();
        AlarmUtils.setAlarm(ctx, 12, System.currentTimeMillis() + 60_000, "Title", "Best {4}", "k1");
        assertEquals(1, alarms.getScheduledAlarms().size());

        fireAll();

        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Title", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Best 77", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Each event must appear exactly once with exactly these parameters. count() matches by
        // substring, so a second identical line would make this 2.
        assertEquals(1, Shell.count(FirebaseAnalytics.RECORD, "logEvent push_receive {push_id=1, txt_key=k1}"));
        assertEquals(1, Shell.count(FirebaseAnalytics.RECORD, "logEvent push_show {push_id=1, txt_key=k1}"));

        // This dismissal by PushRuleConfig.FixedType is expected to remove the reminder posted
        // through setAlarm.
        AlarmUtils.dismissNotification(ctx, PushRuleConfig.FixedType);
        assertEquals(0, notifications.getAllNotifications().size());
    }

    @Test
    public void cancelledReminderIsGoneAfterRestart() throws Exception {
        // Both reminders are a day ahead, so neither can fire before the restart check.
        long at = System.currentTimeMillis() + DAY;
        AlarmUtils.setAlarm(ctx, 11, at, "A", "a", "ka");
        AlarmUtils.setAlarm(ctx, 22, at, "B", "b", "kb");

        AlarmUtils.cancelAlarm(ctx, 11);
        // cancelAlarm must do two things: delete the stored entity and disarm its alarm, leaving
        // only 22's alarm armed.
        assertNull(DataSource.INSTANCE.getEntity(ctx, 11));
        assertEquals(1, alarms.getScheduledAlarms().size());

        // the next start: App re-arms what is stored
        ((com.minovex.unity.App) ctx).onCreate();
        fireAll();
        assertEquals("B", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // A single push_receive shows that re-arming on onCreate replaced 22's alarm rather than
        // adding a second one, and that nothing came back for the cancelled 11.
        assertEquals(1, Shell.count(FirebaseAnalytics.RECORD, "logEvent push_receive"));
    }

    @Test
    public void restartMovesPastTimesOnByWholeWeeks() {
        long now = System.currentTimeMillis();
        // The stored time is 8 days past. One week forward still leaves it 1 day past, and two
        // weeks gives now + 6 days, the first whole-week step that lies in the future.
        DataSource.INSTANCE.saveAlarm(ctx, new AlarmEntity(5, "T", "c", now - 8 * DAY, "k", 0, 1));

        AlarmUtils.INSTANCE.resetAllAlarm(ctx);

        long at = alarms.getNextScheduledAlarm().triggerAtTime;
        // The 1000 ms tolerance covers the time between reading now and resetAllAlarm reading the
        // clock.
        assertEquals(now + 6 * DAY, at, 1000);
        assertEquals(1, Shell.count(FirebaseAnalytics.RECORD, "logEvent push_set {push_id=-}"));
    }

    @Test
    public void gatesHoldTheNotificationBack() {
        AlarmEntity entity = new AlarmEntity(7, "T", "c", System.currentTimeMillis(), "k", 0, 1);

        // Each of the first three show() calls has exactly one gate closed: the global pause, then
        // the game setting at 0, then system notifications off. Each gate is reopened before the
        // next call, so none of the three posts.
        AlarmUtils.pauseNotification();
        new com.minovex.unity.alarm.Notification(ctx, entity).show();
        AlarmUtils.resumeNotification();
        Preferences.setInt(ctx, "game-settings-Notification", 0);
        new com.minovex.unity.alarm.Notification(ctx, entity).show();
        Preferences.setInt(ctx, "game-settings-Notification", 1);
        notifications.setNotificationsEnabled(false);
        new com.minovex.unity.alarm.Notification(ctx, entity).show();
        notifications.setNotificationsEnabled(true);
        assertEquals(0, notifications.getAllNotifications().size());

        new com.minovex.unity.alarm.Notification(ctx, entity).show();
        assertEquals(1, notifications.getAllNotifications().size());
        // a second one within the five-minute cooldown waits; once it has run out it shows
        AlarmUtils.dismissNotification(ctx, PushRuleConfig.FixedType);
        new com.minovex.unity.alarm.Notification(ctx, entity).show();
        assertEquals(0, notifications.getAllNotifications().size());
        // The key must hold the moment the cooldown ends, not when the last notification showed.
        // Read as a last-shown time, now - 1 would still be inside the cooldown, yet the next
        // show() has to post.
        Preferences.setLong(ctx, "sp-fixed-notification-cd", System.currentTimeMillis() - 1);
        new com.minovex.unity.alarm.Notification(ctx, entity).show();
        assertEquals(1, notifications.getAllNotifications().size());
    }

    @Test
    public void delayedReminderWaitsForTheDelayRemindTime() {
        // Records the delay-remind mark. A FixeTypeDelayOneDay entity dated now fails the check
        // and one at now + 2 days passes it. A FixedType entity dated now passes regardless of the
        // mark.
        com.minovex.unity.Utils.recordDelayRemindTimeMs(ctx);
        long now = System.currentTimeMillis();
        assertTrue(!AlarmUtils.INSTANCE.isAlarmEntityAfterDelayRemindTime(ctx,
                new AlarmEntity(1, "T", "c", now, "k", PushRuleConfig.FixeTypeDelayOneDay, 1)));
        assertTrue(AlarmUtils.INSTANCE.isAlarmEntityAfterDelayRemindTime(ctx,
                new AlarmEntity(1, "T", "c", now + 2 * DAY, "k", PushRuleConfig.FixeTypeDelayOneDay, 1)));
        assertTrue(AlarmUtils.INSTANCE.isAlarmEntityAfterDelayRemindTime(ctx,
                new AlarmEntity(1, "T", "c", now, "k", PushRuleConfig.FixedType, 1)));
    }
}
