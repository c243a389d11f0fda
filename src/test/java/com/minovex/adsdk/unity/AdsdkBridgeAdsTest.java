/*
 * Runs the whole ad path as the game drives it through AdsdkBridge. It covers init, the splash
 * impression, load, show and isValid answers sent back as UnitySendMessage lines, rewarded revenue
 * reaching the impression listener and the LTV, analytics events reaching the analyze listener,
 * and a banner added to and removed from the content view. Shell captures the game-facing output,
 * and its wait helpers poll until an expected line or condition appears.
 */
package com.minovex.adsdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.minovex.adsdk.AdFilledData;
import com.minovex.adsdk.MinovexAd;
import com.minovex.adsdk.ltv.LTVManager;
import com.minovex.unity.Shell;
import com.minovex.unity.UnitySplashSDK;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's ads through the bridge and the AppLovin MAX adapter (its own sandbox: the SDK inits
 * once per process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.minovex.adsdk.bridge")
public class AdsdkBridgeAdsTest {
    /**
     * Depth-first search of the view tree for a MaxAdView. The presence of one is how the test
     * tells that a banner is on screen.
     */
    private static boolean hasBanner(View view) {
        if (view instanceof MaxAdView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasBanner(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void loadShowIsValidAndBannersFromTheBridge() throws Exception {
        System.setProperty("adsdk.config.domain", "http://127.0.0.1:9");
        // Only create() runs first, so UnitySplashSDK.onCreate sees the activity before start,
        // resume and visible, as in the launcher.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        UnitySplashSDK.getInstance().onCreate(controller.get(), null);
        controller.start().resume().visible();
        View content = controller.get().findViewById(android.R.id.content);
        List<String> events = new CopyOnWriteArrayList<>();
        List<AdFilledData> impressions = new ArrayList<>();
        Shell.captureOut();
        try {
            // Listeners and the init callback name are set before init, so the init result and
            // early events are not missed.
            AdsdkBridgeSettings.setInitListenerCallback("AdsdkCallback");
            AdsdkBridge.SetAnalyzeListener((context, eventId, bundle) -> events.add(eventId));
            MinovexAd.setAdImpressionListener(impressions::add);
            AdsdkBridge.init();
            Shell.waitForOut("AdsdkCallback OnInitSuccess");
            // the splash placement is shown once filled
            Shell.waitFor(() -> !impressions.isEmpty());
            // The first impression is the splash placement's unit.
            assertEquals("1000000000000004", impressions.get(0).getAdUnitId());
            // a placement the config doesn't have, and a show before any load
            AdsdkBridge.load("nosuch");
            AdsdkBridge.show("interstitial", "home");
            AdsdkBridge.isValid("nosuch", false, "home", "Cb", 8);
            Shell.waitForOut("UnitySendMessage Cb IsValid false 8");
            // The first ADSDK.Mixer log is the missing-config error for "nosuch". The double space
            // is part of the message.
            assertTrue(ShadowLog.getLogsForTag("ADSDK.Mixer").get(0).msg.contains("load error not find config for placementId  : nosuch"));
            // The show before any load sent no OnADShow.
            assertFalse(Shell.out().contains("OnADShow"));

            // Each placement gets AdCb as its listener and is loaded. Each load must report
            // OnADLoaded before the next one starts.
            for (String placement : new String[] {"interstitial", "rewarded", "banner"}) {
                AdsdkBridge.setADListener(placement, "AdCb");
                AdsdkBridge.load(placement);
                Shell.waitForOut("UnitySendMessage AdCb OnADLoaded " + placement);
            }
            // Once loaded, isValid answers true and echoes the caller's number 7.
            AdsdkBridge.isValid("interstitial", false, "home", "Cb", 7);
            Shell.waitForOut("UnitySendMessage Cb IsValid true 7");

            // Capture restarts so Shell.out() holds only the rewarded show sequence below.
            Shell.captureOut();
            impressions.clear();
            double ltv = LTVManager.get().getLtv();
            AdsdkBridge.show("rewarded", "home");
            // After closing, the placement loads again, and that reload is the last line waited
            // for.
            Shell.waitForOut("OnADLoaded rewarded");
            assertEquals("UnitySendMessage AdCb OnADShow rewarded\n"
                    + "UnitySendMessage AdCb OnRewardedVideoCompleted rewarded\n"
                    + "UnitySendMessage AdCb OnADClose rewarded\n"
                    + "UnitySendMessage AdCb OnADLoaded rewarded\n", Shell.out());
            // with no amount from the network, the unit's configured eCPM (2.0) gives the impression's
            // revenue, which reaches the app and the LTV; the events reach the game's listener
            assertEquals("1000000000000002", impressions.get(0).getAdUnitId());
            // An eCPM of 2.0 per thousand impressions gives 2.0 / 1000 = 0.002 for this one
            // impression.
            assertEquals(0.002, impressions.get(0).getRevenue(), 1e-9);
            // The LTV updates asynchronously, so the test waits until it has risen by more than
            // 0.001, then checks the exact 0.002 increase.
            Shell.waitFor(() -> LTVManager.get().getLtv() > ltv + 0.001);
            assertEquals(ltv + 0.002, LTVManager.get().getLtv(), 1e-9);
            Shell.waitFor(() -> events.contains("adsdk_ad_close"));
            assertTrue(events.toString(), events.contains("adsdk_ad_show") && events.contains("adsdk_ad_close"));

            AdsdkBridge.showBanner("banner", 0, 20, "home");
            // Idling the main looper runs the posted banner view changes before the tree is
            // searched.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(hasBanner(content));
            AdsdkBridge.hideBanner("banner");
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(hasBanner(content));
        } finally {
            Shell.end();
            // Cleared even on failure, so later tests in the process do not inherit the domain.
            System.clearProperty("adsdk.config.domain");
        }
    }
}
