/*
 * Robolectric tests for the helpers that Unity calls and for Preferences. Each test starts from
 * Shell.begin(), takes the application as ctx and calls the static helpers directly. Shell.end()
 * runs after each test, so the next one does not see this test's cached preference values.
 */
package com.minovex.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.HashMap;

/** The device helpers Unity calls, and Preferences. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Context ctx;

    @Before
    public void setUp() {
        Shell.begin();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Shell.end();
    }

    @Test
    public void helpersAnswerUnity() {
        // The argument is comma-separated key:value pairs in encoded form. The assertions show
        // that createHashMap returns the decoded strings for both keys and values.
        HashMap<String, String> map = HashMapUtils.createHashMap("a2V5:dmFsdWU=,bGV2ZWw=:Mw==");
        assertEquals("value", map.get("key"));
        assertEquals("3", map.get("level"));
        assertFalse(HarmonyOs.isHarmony());
        // This holds under Robolectric's notification manager, which reports notifications as
        // enabled unless a test turns them off.
        assertTrue(Utils.areNotificationsEnabled());
    }

    @Test
    public void nextTimeIsTheFirstOneAfterNow() {
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_WEEK);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // Today's weekday at this hour, minute 0, is already now or past. The answer must
        // therefore be up to a week ahead: at Tuesday 14:25 it should be next Tuesday 14:00.
        long passed = Utils.getNextTime(day, hour, 0);
        // day % 7 + 1 is tomorrow in Calendar's 1 to 7 numbering, so Saturday (7) gives Sunday
        // (1). Tomorrow at this hour is always less than two days away.
        long ahead = Utils.getNextTime(day % 7 + 1, hour, 0);
        long week = 7L * 24 * 3600 * 1000 + 3600 * 1000; // a week, one hour longer across a DST change
        assertTrue(passed > System.currentTimeMillis() && passed <= System.currentTimeMillis() + week);
        assertTrue(ahead > System.currentTimeMillis() && ahead < System.currentTimeMillis() + 2 * 24 * 3600 * 1000);
    }

    @Test
    public void activitiesAreCountedAtResume() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(2, ActivityLifecycleCallbackHandler.GetRunningActivityCountWhenResume());
        // The first activity is paused and stopped, but a third resume still reads 2. The handler
        // reports activities running at that resume, not every activity ever resumed.
        first.pause().stop();
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(2, ActivityLifecycleCallbackHandler.GetRunningActivityCountWhenResume());
    }

    @Test
    public void playerPrefsExportSkipsSystemKeys() throws Exception {
        // Writes straight into Unity's PlayerPrefs file. unity.cloud_userid and adSampleSize are
        // the keys the export must drop, so the four entries come out as two.
        ctx.getSharedPreferences(ctx.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).edit()
                .putInt("best_score", 120).putString("name", "ann")
                .putString("unity.cloud_userid", "u").putInt("adSampleSize", 3).commit();
        org.json.JSONObject json = new org.json.JSONObject(Preferences.playerprefsToJson(ctx));
        assertEquals(2, json.length());
        assertEquals(120, json.getInt("best_score"));
        assertEquals("ann", json.getString("name"));
    }

    @Test
    public void heldWritesLandAtTheLastUnhold() {
        // Holds nest. A write made under two holds is still unseen after the first unhold and only
        // lands at the second. A third unhold has no matching hold and must throw a
        // RuntimeException.
        Preferences.hold();
        Preferences.hold();
        Preferences.setInt(ctx, "level", 4);
        Preferences.unhold();
        assertEquals(0, Preferences.getInt(ctx, "level", 0));
        Preferences.unhold();
        assertEquals(4, Preferences.getInt(ctx, "level", 0));
        try {
            Preferences.unhold();
            // AssertionError is an Error, not a RuntimeException, so the catch below cannot
            // swallow it. The test fails if unhold returns normally.
            throw new AssertionError("unhold without hold");
        } catch (RuntimeException expected) {
        }
    }
}
