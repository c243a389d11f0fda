/*
 * Loads the push rules from the bundled asset through PushConfigManager.LoadData. It then checks
 * the table: two rules, with rule 2 of the delay-one-day type at {12, 0}.
 */
package com.minovex.unity.alarm.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push rules from the bundled asset. */
@RunWith(RobolectricTestRunner.class)
public class PushConfigManagerTest {
    @Test
    public void rulesLoadFromTheAsset() {
        PushConfigManager.LoadData(RuntimeEnvironment.getApplication());
        assertEquals(2, PushConfigManager.GetAll().length);
        PushRuleConfig delayed = PushConfigManager.Get(2);
        assertEquals(PushRuleConfig.FixeTypeDelayOneDay, delayed.type);
        assertArrayEquals(new int[] {12, 0}, delayed.time);
        // An unknown id such as 99 gives the rule with id 1 rather than null.
        assertEquals(1, PushConfigManager.Get(99).id);
    }
}
