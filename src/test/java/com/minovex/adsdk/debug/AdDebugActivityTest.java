/*
 * Drives the debug activity under Robolectric. It seeds the debug flag in shared preferences and
 * checks that the activity reflects it. It then checks that the release and log switches change
 * what AdDebugUtil reports, that the log button opens AdLogActivity, and that the delete button
 * clears the stored show-log setting and unchecks the switch.
 */
package com.minovex.adsdk.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.minovex.adsdk.AdDebugUtil;
import com.minovex.adsdk.R;
import com.minovex.adsdk.common.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdDebugActivityTest {
    @Test
    public void showsStoredSettingsAndSwitchesChangeWhatInitReads() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Stored before the activity is built, so setup reads "1" and checks debug_sw.
        SharedPreferencesUtils.setString(ctx, AdDebugUtil.TEST_DEBUG_KEY, "1");
        AdDebugActivity activity = Robolectric.buildActivity(AdDebugActivity.class).setup().get();
        assertTrue(((Switch) activity.findViewById(R.id.debug_sw)).isChecked());
        assertEquals("更改后 isDebug：true", ((TextView) activity.findViewById(R.id.debug_setting_tv)).getText().toString());
        assertFalse(((Switch) activity.findViewById(R.id.release_sw)).isChecked());
        // log_btn stays hidden while logging is off.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.log_btn).getVisibility());

        ((Switch) activity.findViewById(R.id.release_sw)).performClick();
        ((Switch) activity.findViewById(R.id.log_sw)).performClick();
        // Both flags read true right after the clicks, so the switches write straight to the
        // preferences AdDebugUtil reads.
        assertTrue(AdDebugUtil.isShowLog(ctx, false));
        assertTrue(AdDebugUtil.isLogToTxt(ctx));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.log_btn).getVisibility());

        activity.findViewById(R.id.log_btn).performClick();
        assertEquals(AdLogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.delete_btn).performClick();
        assertFalse(((Switch) activity.findViewById(R.id.release_sw)).isChecked());
        // Delete leaves the show-log key as an empty string. The default "x" would be returned
        // only if the key were absent.
        assertEquals("", SharedPreferencesUtils.getString(ctx, AdDebugUtil.TEST_SHOW_LOG_KEY, "x"));
        assertFalse(AdDebugUtil.isShowLog(ctx, false));
    }
}
