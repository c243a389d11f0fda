/*
 * Robolectric tests of how game analytics fan out to the stubbed Firebase, Facebook and AppsFlyer
 * SDKs. Each stub appends to its RECORD list, and the assertions compare exact lists, so both the
 * order and the per-backend routing are checked. They also cover how LocalFirebaseAnalytics
 * buffers calls until install, how attribution data becomes user properties, and how AFPatcher
 * assembles custom events.
 */
package com.drarania.unity.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.dalriren.afpatcher.AFPatcher;
import com.dalriren.unity.analytics.platform.LocalFirebaseAnalytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minovex.adsdk.unity.IAnalyzeListener;
import com.minovex.unity.Analyze;
import com.minovex.unity.Shell;
import com.minovex.unity.event.SDKEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Events reach the backends their flag names; caching until install; AFPatcher. */
@RunWith(RobolectricTestRunner.class)
public class GameAnalyticsTest {
    private Context ctx;

    @Before
    public void setUp() {
        // Shell.begin and Shell.end bracket every test, and the RECORD lists are read in between.
        Shell.begin();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Shell.end();
    }

    @Test
    public void adEventsReachTheBackendsTheirFlagNames() {
        IAnalyzeListener listener = new SDKEventListener();
        Bundle milestone = new Bundle();
        milestone.putString("currency", "USD");
        milestone.putDouble("value", 0.5);

        // A milestone with currency and value reaches all three backends. Facebook also gets
        // fb_mobile_purchase, with fb_currency added next to currency.
        listener.sendEvent(ctx, "grt_30_adsvalue_500", milestone);
        // ad_show appears only in Firebase's record, and Analyze's key-value pair arrives there as
        // the bundle {level=3}.
        listener.sendEvent(ctx, "ad_show", new Bundle());
        Analyze.INSTANCE.sendEvent(ctx, "level_end", "level", "3");

        assertEquals(Arrays.asList(
                "[stub] Facebook logEvent fb_mobile_purchase {currency=USD, fb_currency=USD, value=0.5}",
                "[stub] Facebook logEvent grt_30_adsvalue_500 {currency=USD, value=0.5}"), AppEventsLogger.RECORD);
        assertEquals(Collections.singletonList(
                "[stub] AppsFlyer trackEvent grt_30_adsvalue_500 {currency=USD, value=0.5}"), AppsFlyerLib.RECORD);
        assertEquals(Arrays.asList(
                "[stub] Firebase logEvent grt_30_adsvalue_500 {currency=USD, value=0.5}",
                "[stub] Firebase logEvent ad_show {}",
                "[stub] Firebase logEvent level_end {level=3}"), FirebaseAnalytics.RECORD);
    }

    @Test
    public void backendCachesUntilInstalled() {
        LocalFirebaseAnalytics backend = new LocalFirebaseAnalytics();
        // Before install, both the event and the user property are held back, so Firebase records
        // nothing.
        backend.sendOrCache("early", new Bundle());
        backend.setUserPropertyOrCache("tier", "gold");
        assertTrue(FirebaseAnalytics.RECORD.isEmpty());

        // On install, collection is enabled first and the property is replayed before the event,
        // even though the event was cached first.
        backend.install();
        assertEquals(Arrays.asList(
                "[stub] Firebase setAnalyticsCollectionEnabled true",
                "[stub] Firebase setUserProperty tier gold",
                "[stub] Firebase logEvent early {}"), FirebaseAnalytics.RECORD);
    }

    @Test
    public void attributionBecomesFirebaseUserProperties() {
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", "Organic");
        // The stub's stored conversion listener is called directly, as AppsFlyer would call it.
        AppsFlyerLib.getInstance().conversionListener.onConversionDataSuccess(conversion);

        assertTrue(FirebaseAnalytics.RECORD.contains("[stub] Firebase setUserProperty af_status Organic"));
        // media_source is absent from the conversion map and is recorded as unknown.
        assertTrue(FirebaseAnalytics.RECORD.contains("[stub] Firebase setUserProperty media_source unknown"));
        // Attribution produces only Firebase user properties and nothing on the other two
        // backends.
        assertTrue(AppsFlyerLib.RECORD.isEmpty());
        assertTrue(AppEventsLogger.RECORD.isEmpty());
    }

    @Test
    public void afPatcherBuildsCustomEvents() {
        // Before any beginEvent, appends and send are ignored.
        AFPatcher.append("early", 1);
        AFPatcher.send();
        AFPatcher.beginEvent("level_up");
        AFPatcher.append("level", 3);
        AFPatcher.append("fast", true);
        AFPatcher.send();
        // This append comes after send, and the buy event does not include it, so sendJson starts
        // from its own fields only.
        AFPatcher.append("late", 1);
        // The string is read as name, value, type triples, so item=sword (String), count=2 (Int32)
        // and price=1.5 (Double), as the record shows.
        AFPatcher.sendJson("buy", "item;\nsword;\nString;\ncount;\n2;\nInt32;\nprice;\n1.5;\nDouble");

        assertEquals(Arrays.asList(
                "[stub] AppsFlyer trackEvent level_up {fast=true, level=3}",
                "[stub] AppsFlyer trackEvent buy {count=2, item=sword, price=1.5}"), AppsFlyerLib.RECORD);
    }
}
