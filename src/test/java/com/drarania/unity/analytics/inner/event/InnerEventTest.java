/*
 * Checks that an InnerEvent sent to Firebase carries its session id as ses_id and an sdk_version
 * param added by the event itself.
 */
package com.drarania.unity.analytics.inner.event;

import static org.junit.Assert.assertEquals;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.minovex.unity.Shell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InnerEventTest {
    @Before
    public void setUp() {
        Shell.begin();
    }

    @After
    public void tearDown() {
        Shell.end();
    }

    @Test
    public void sentEventReachesFirebaseWithSessionAndSdkVersion() {
        // The 42L given here comes back as ses_id=42; inner_start is used as the event name as is.
        InnerEvent event = new InnerEvent(42L, "inner_start");
        event.send();
        assertEquals(Collections.singletonList(
                "[stub] Firebase logEvent inner_start {sdk_version=1.3.0.2, ses_id=42}"), FirebaseAnalytics.RECORD);
    }
}
